/*
 * Shows a student's per-subject attendance summary: onCreate reads the StRegID and regId extras,
 * shows a blocking progress dialog and queues one Volley GET keyed on StRegID. The success
 * callback either reveals the no-data layout or turns each JSON entry into an AttendanceSummary,
 * appends it to attendanceSummaryList and hands the list, with regId, to a RecyclerView adapter.
 * The failure callback replaces the progress dialog with a non-cancelable alert whose only button
 * ends the activity and the process. A separate timer-driven method can step testProgressbar from
 * 0 to 100.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.AttendanceSummaryAdapter;
import isp.asimjunaid.ispmultanportal.Model.AttendanceSummary;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {
    private RecyclerView attendanceRecyclerViewId;
    private RequestQueue attendanceReqQue;
    private String regId;
    private String StRegID;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;//used in internet disconnection alert
    private LinearLayout aaLinearIdNoData;
    //Progressbar Components

    private ProgressBar testProgressbar;
    /**
     * Step count shared with the TimerTask in settingProgresssBar; that method resets it to 0, and
     * each tick raises it by one until it reaches 100.
     */
    private int conuter=0;

    /**
     * Filled by the response callback and passed as-is to the adapter; entries are only ever
     * appended here, never cleared.
     */
    private List<AttendanceSummary> attendanceSummaryList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        aaLinearIdNoData=findViewById(R.id.aaLinearIdNoData);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Getting Information From Server Please Wait...");
        progressDialog.show();
        //AlertDialog builer initialize
        builder=new AlertDialog.Builder(this);

        // Everything below, including the request, depends on the extras; StRegID selects the
        // server record, while regId is only passed on to the adapter.
        Bundle extraData=getIntent().getExtras();
        if (extraData!=null){
            StRegID =extraData.getString("StRegID");
            regId=extraData.getString("regId");
            attendanceRecyclerViewId=findViewById(R.id.attendanceRecyclerViewId);
            attendanceReqQue=Volley.newRequestQueue(this);
            // The request is queued before testProgressbar is looked up; this works because Volley
            // delivers the response on the main thread only after onCreate has returned.
            attendanceJsonCall();
            Log.d("checka", StRegID);
            setTitle("My Attendance");

            testProgressbar =findViewById(R.id.testAttendancePbId);
            testProgressbar.setMax(100);
        }
    }

    private void attendanceJsonCall() {
        // StRegID is appended raw as the last path segment, so an id of 1234 gives
        // .../AttendanceSummary/1234.
        String url="https://api.campus.example/api/Portal/AttendanceSummary/"+ StRegID;
        JsonArrayRequest attendanceJsonReq=new JsonArrayRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Hide the no-data layout first, so it reappears only when the array turns
                        // out to be empty.
                        aaLinearIdNoData.setVisibility(View.GONE);//No Attendance Data Layout gone

                        // org.json's isNull is true both for a JSON null and for an index past the
                        // end, so an empty array [] also takes this branch: it fills the bar to
                        // 100 and binds no adapter.
                        if(response.isNull(0)){
                            aaLinearIdNoData.setVisibility(View.VISIBLE);
                            testProgressbar.setProgress(100);
                            progressDialog.dismiss();
                            return;
                        }
                        for(int i=0; i < response.length(); i++){
                            // A JSONException, such as a missing SubjectName, Total or students
                            // key, skips only that entry; the loop goes on with the next one.
                            try {
                                JSONObject attendanceObject = response.getJSONObject(i);
                                AttendanceSummary attendanceSummary=new AttendanceSummary();
                                attendanceSummary.setSubjectName(attendanceObject.getString("SubjectName"));
                                attendanceSummary.setTotalClasses(attendanceObject.getInt("Total"));
                                attendanceSummary.setAttendClasses(attendanceObject.getInt("students"));
                                Log.d("checknp", String.valueOf(attendanceObject.getInt("Total")));
                                attendanceSummaryList.add(attendanceSummary);
                                // Dismissing on every parsed entry is harmless after the first
                                // call, because a dialog that is not showing ignores dismiss.
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                        // Runs even if every entry failed to parse, which binds an empty list to
                        // the view.
                        setAttendanceSummaryAdapter(attendanceSummaryList);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        //Internet Coonection Error Alert
                        builder.setTitle(R.string.internet_con_error_title).setIcon(R.drawable.alert).setMessage(R.string.internet_con_error_msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finish() closes this screen, and System.exit(0) then
                                        // ends the whole app process, so no earlier screen remains
                                        // either.
                                        finish();
                                        System.exit(0);
                                    }
                                });
                        AlertDialog alert=builder.create();
                        alert.show();
                    }
                });
        // Allow 12000 ms per attempt, with Volley's default retry count and backoff multiplier,
        // before onErrorResponse runs.
        attendanceJsonReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        attendanceReqQue.add(attendanceJsonReq);
    }

    private void setAttendanceSummaryAdapter(List<AttendanceSummary> attendanceSummaryList) {
        // Each call creates a fresh adapter and layout manager; regId reaches the adapter
        // unchanged.
        AttendanceSummaryAdapter attendanceSummaryAdapter=new AttendanceSummaryAdapter(this,attendanceSummaryList,regId);
        attendanceRecyclerViewId.setLayoutManager(new LinearLayoutManager(this));
        attendanceRecyclerViewId.setAdapter(attendanceSummaryAdapter);
    }

    /**
     * Counts from 1 to 100, one step every 45 ms, so a full bar takes about 4.5 s; the task
     * cancels its own timer when the counter reaches 100.
     */
    private void settingProgresssBar(){
        conuter=0;
        final Timer timer=new Timer();

        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                conuter++;
                testProgressbar.setProgress(conuter);
                if (conuter==100) {
                    timer.cancel();
                }
            }
        };
        timer.schedule(timerTask,0,45);
    }


}
