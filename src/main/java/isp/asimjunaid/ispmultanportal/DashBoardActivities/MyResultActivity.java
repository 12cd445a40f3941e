/*
 * Only inflates the activity_my_result layout; unlike the other screens in this package, it reads
 * no extras, sends no request and sets no full-screen flag.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import isp.asimjunaid.ispmultanportal.R;

public class MyResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_result);
    }
}
