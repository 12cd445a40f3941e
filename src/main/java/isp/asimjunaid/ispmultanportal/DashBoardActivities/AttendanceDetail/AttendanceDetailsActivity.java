/*
 * Shows one subject's attendance rows for a student in a list. onCreate takes the subject name and
 * registration id from the intent extras and starts a chain of two Volley GET calls. The first
 * lists the student's attendance subjects and finds the teacher id whose SubjectName matches. Its
 * response starts the second, which fetches that subject's rows per lecture; the second call
 * cannot start earlier because it needs the teacher id. Each row becomes an AttendanceDetails with
 * a reformatted date, is appended to attendanceDetailsList, and the list is handed to a fresh
 * adapter.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.AttendanceDetail;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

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

import isp.asimjunaid.ispmultanportal.Adapter.AttendanceDetailsAdapter;
import isp.asimjunaid.ispmultanportal.Model.AttendanceDetails;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDetailsActivity extends AppCompatActivity {

    /**
     * Shared by all details responses: each one appends to it and the adapter always shows the
     * whole list, so two matching subject entries give one combined list.
     */
    private List<AttendanceDetails> attendanceDetailsList = new ArrayList<>();

    private RecyclerView attendanceDetailsRecyclerViewId;
    private String regId;
    private String subject;
    private String teacherID;
    /**
     * lecture, onDate and status are scratch values rewritten for each row in the details loop;
     * only their copies inside each AttendanceDetails are kept.
     */
    private String lecture;
    private String onDate;
    private String status;
    private MyConstants myConstants;

    /**
     * Separate queues for the teacher lookup and the details fetch; both are built in onCreate and
     * must exist before getTeacherIdFromJson runs.
     */
    private RequestQueue teacherRequestQue;
    private RequestQueue attendanceDetailRequestQue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is set up: the recycler is not looked up and no request is made,
        // so the screen stays empty.
        if (bundle != null){

            // subject must equal a SubjectName in the first response exactly, case included, or no
            // details are ever requested.
            subject = bundle.getString("subject");

            regId = bundle.getString("regId");
            Toast.makeText(this, regId, Toast.LENGTH_LONG).show();
            setTitle("Attendance Details");

            attendanceDetailsRecyclerViewId = findViewById(R.id.attendanceDetailsRecyclerViewId);
            attendanceDetailsRecyclerViewId.setHasFixedSize(true);

            teacherRequestQue = Volley.newRequestQueue(this);
            attendanceDetailRequestQue = Volley.newRequestQueue(this);

            // Starts the chain; its return value is not used, because the teacher id only exists
            // once the asynchronous response arrives.
            getTeacherIdFromJson();

        }



    }

    /**
     * Queues the subject list request for regId; on success the teacher id of each entry whose
     * SubjectName equals subject is stored in the field and passed to getAttendanceDetails. The
     * returned value is whatever teacherID held when the request was queued, not this lookup's
     * result. On a network error only a toast is shown and no details request follows.
     */
    private String getTeacherIdFromJson(){

        myConstants= new MyConstants();
        String URL = "https://api.university.example/api/Portal/MyAttendanceSubjects/" + regId;
        JsonArrayRequest getRequest = new JsonArrayRequest(
                Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i=0; i<response.length();i++){

                        JSONObject jsonObject = response.getJSONObject(i);

                        // Every match, not only the first, starts its own details request.
                        if (subject.equals(jsonObject.getString("SubjectName"))){

                            // TeacherID arrives as a double; drop the ".0" suffix
                            teacherID = String.valueOf(jsonObject.getDouble("TeacherID"));
                            teacherID = teacherID.replace(".0","");
                            getAttendanceDetails(teacherID);
                            Log.d("checkt",teacherID);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendanceDetailsActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        });

        teacherRequestQue.add(getRequest);
        return teacherID;
    }

    /**
     * Fetches the rows for regId and the given teacher id, turns each into an AttendanceDetails
     * for the current subject, then binds the list.
     */
    private void getAttendanceDetails(String teacherID){

        myConstants = new MyConstants();
        String URL = "https://api.university.example/api/Portal/MyAttendanceSubjectsDetails/" + regId +"/" + teacherID;
        JsonArrayRequest getRequest = new JsonArrayRequest(
                Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.d("checkt2", "ok");

                // A missing field or an unparsable date ends the loop. Rows added so far stay in
                // the list and are shown.
                try {
                    for (int i=0; i<response.length();i++){

                        JSONObject jsonObject = response.getJSONObject(i);

                        // Lecture arrives as a double too: 3.0 becomes "3".
                        lecture = String.valueOf(jsonObject.getDouble("Lecture"));
                        lecture = lecture.replace(".0","");
                        onDate = jsonObject.getString("Dates");

                        // The text must start with year-month-day, a literal T, then
                        // hours:minutes:seconds, or parse throws ParseException and the loop ends;
                        // it is read in the device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date parsedDate = sdf.parse(onDate);
                        // The Timestamp wraps the same milliseconds, so formatting it gives the
                        // same text as formatting parsedDate.
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());

                        // Output is day, short month name in the default locale, and year, so a
                        // March date shows "Mar"; the time of day is dropped.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                        onDate = formatter.format(timestamp);

                        status = jsonObject.getString("Status");

                        AttendanceDetails attendanceDetails = new AttendanceDetails();

                        attendanceDetails.setSubject(subject);
                        attendanceDetails.setLecture(lecture);
                        attendanceDetails.setOnDate(onDate);
                        attendanceDetails.setStatus(status);

                        attendanceDetailsList.add(attendanceDetails);

                        Log.d("checkt",subject);
                        Log.d("checkt",lecture);
                        Log.d("checkt",onDate);
                        Log.d("checkt",status);

                    }

                } catch (JSONException e) {

                    Log.d("checkt","error");
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs after the catch blocks, so an empty array or a failed row still binds the
                // list, holding only the rows added before.
                setAttendanceDetailsAdapter(attendanceDetailsList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the list and the adapter stay as they were.
                Log.d("checkt3", "error");
                Toast.makeText(AttendanceDetailsActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may wait up to 120000 ms (two minutes) before timing out, with Volley's
        // default retry count and backoff; the teacher lookup keeps Volley's default timeout.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        attendanceDetailRequestQue.add(getRequest);

    }

    /**
     * Builds a new adapter over the whole list each time a details response arrives.
     */
    private void setAttendanceDetailsAdapter(List<AttendanceDetails> attendanceDetailsList){

        AttendanceDetailsAdapter attendanceDetailsAdapter = new AttendanceDetailsAdapter(this,attendanceDetailsList);
        // A new LinearLayoutManager is also set on each call, replacing the previous one.
        attendanceDetailsRecyclerViewId.setLayoutManager(new LinearLayoutManager(this));
        attendanceDetailsRecyclerViewId.setAdapter(attendanceDetailsAdapter);

    }
}
