/*
 * Shows data taken entirely from the launching intent's extras, with no network call. Three text
 * views are filled from the extras. The "innerData" list goes to LmsSNotificationAdapter for the
 * file rows. The video button is shown only when "vidUrl" is non-empty and passes that same
 * address on to NotificationVideoActivity. Every extra read here must be supplied by the caller.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Adapter.LmsSNotificationAdapter;
import isp.asimjunaid.ispmultanportal.Model.NewLMSInnerModel;
import isp.asimjunaid.ispmultanportal.N_Notification.NotificationVideoActivity;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

/**
 * Shows one timeline notice or lecture: its title, instructions, date and files, and its video when
 * it has one.
 */
public class LmsNotificationShow extends AppCompatActivity {

    private TextView lnsTitle, lnsInstruction, lnsPublishDate;
    private Button lnsBtVideo;
    private RecyclerView lnsFilesRecycler;
    /**
     * Kept as a field so the click listener can still read it after onCreate has returned.
     */
    private String vidUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_notification_show);

        lnsTitle = findViewById(R.id.lnsTitle);
        lnsInstruction = findViewById(R.id.lnsInstruction);
        lnsPublishDate = findViewById(R.id.lnsPublishDate);
        lnsBtVideo = findViewById(R.id.lnsBtVideo);
        lnsFilesRecycler = findViewById(R.id.lnsFilesRecycler);

        // getExtras returns null when the intent carries no extras, and the values are read right
        // after, so callers must always send this bundle.
        Bundle extras = getIntent().getExtras();
        vidUrl = extras.getString("vidUrl");
        lnsTitle.setText(extras.getString("videoTitle"));
        lnsInstruction.setText(extras.getString("lmsInstructions"));
        lnsPublishDate.setText(extras.getString("publishDate"));

        // Unchecked cast: the caller must put a serializable List of NewLMSInnerModel under
        // "innerData".
        List<NewLMSInnerModel> innerData = (List<NewLMSInnerModel>) extras.getSerializable("innerData");
        lnsFilesRecycler.setLayoutManager(new LinearLayoutManager(this));
        lnsFilesRecycler.setAdapter(new LmsSNotificationAdapter(innerData, this));

        // An empty string means there is no video. Only this branch switches the button to
        // visible; otherwise it keeps the visibility set in the layout.
        if (!vidUrl.equals("")) {
            lnsBtVideo.setVisibility(View.VISIBLE);
            lnsBtVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LmsNotificationShow.this, NotificationVideoActivity.class);
                    intent.putExtra("vidUrl", vidUrl);
                    startActivity(intent);
                }
            });
        }
    }
}
