/*
 * Acts only as a container. It reads "regId" from the intent and takes the stored subject list
 * from SharedPrefManager. It then places a TimeTableFragmentC built from both into
 * testingFrameLayout, and everything on screen comes from that fragment.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import isp.asimjunaid.ispmultanportal.ConvertedFragments.TimeTableFragmentC;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

/**
 * Hosts the student's timetable in testingFrameLayout; a row's "Open LMS" replaces it there with
 * that class's timeline.
 */
public class TimeTableActivity extends AppCompatActivity {

    private String regId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        regId = getIntent().getStringExtra("regId");

        // The fragment is added only on first creation, because after re-creation the fragment
        // manager restores what was showing (possibly a class timeline). A second replace would
        // discard it.
        if (savedInstanceState == null) {
            TimeTableFragmentC timeTableFragmentC = TimeTableFragmentC.NewInstance(regId,
                    SharedPrefManager.getInstance(this).getSubjectsList());
            getSupportFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, timeTableFragmentC).commit();
        }
    }
}
