/*
 * Lists the student's timetable so a class chat can be picked. onCreate reads regId from the
 * extras, and only when extras exist does it make a Volley queue and send one GET request whose
 * URL ends in regId. Each object in the returned JSON array becomes a TimeTable, and the whole
 * list goes to TimeTableChatAdapter together with regId. onDestroy stops the queue.
 */
package isp.asimjunaid.ispmultanportal.Messages;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.TimeTableChatAdapter;
import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassChatActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private JsonArrayRequest jsonArrayRequest;
    private String regId;
    private RecyclerView classChatListRecyclerView;
    /**
     * Filled from the response. Each response appends to it, and the adapter is given this same
     * list.
     */
    private List<TimeTable> timeTableList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_class_chat);
        classChatListRecyclerView = findViewById(R.id.classChatListRecyclerView);

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            regId = bundle.getString("regId");
            Toast.makeText(this, regId, Toast.LENGTH_SHORT).show();


            requestQueue = Volley.newRequestQueue(this);
            timeTableJsonCallForChat();

        }
    }

    private void timeTableJsonCallForChat() {
        // Volley calls onResponse and onErrorResponse on the main thread, so both can touch views
        // directly.
        jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://lms.school.example/api/LMS_Student/TimeTable_V2/" + regId, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // isNull(0) is true for an empty array as well as for a null first item. In either
                // case no adapter is set and the list stays empty.
                if (response.isNull(0)){
                    return;
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // A failure on one item is caught inside the loop, so that item is skipped
                        // and the rest are still read.
                        JSONObject jsonObject = response.getJSONObject(i);

                        TimeTable timeTable = new TimeTable();
                        // A SemesterNo of 3 gives "3 Semester".
                        timeTable.setSemester(jsonObject.getString("SemesterNo")+" "+"Semester");
                        // Unid is read as a double, so String.valueOf gives text such as "45.0"
                        // rather than "45".
                        timeTable.setUnId(String.valueOf(jsonObject.getDouble("Unid")));
                        timeTable.setSubject(jsonObject.getString("SubjectName"));
                        timeTable.setTeacher(jsonObject.getString("TeacherName"));
                        timeTable.setDay(jsonObject.getString("Days"));
                        timeTableList.add(timeTable);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs once after the loop, setting a new adapter and layout manager each time a
                // response arrives.
                setRvadapter(timeTableList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure only shows this toast and leaves the list unchanged.
                Toast.makeText(ClassChatActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jsonArrayRequest);

    }

    private void setRvadapter(List<TimeTable> timeTableList) {
        TimeTableChatAdapter timeTableChatAdapter = new TimeTableChatAdapter(this, timeTableList ,regId);
        classChatListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classChatListRecyclerView.setAdapter(timeTableChatAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is made in onCreate only when there are extras.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
