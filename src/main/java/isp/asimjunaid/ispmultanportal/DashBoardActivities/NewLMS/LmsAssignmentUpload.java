/*
 * Fetches the assignments for one class and the signed-in student from the LMS server and shows
 * them in a RecyclerView, one AssignmentModel per JSON object. onCreate builds the request address
 * once from the "classId" extra and the stored registration id. getAssignments then runs the GET.
 * The same url field is reused on every reload and is also handed to the adapter. The progress
 * dialog is shown before each request and dismissed on both success and failure, and
 * onActivityResult triggers a reload.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.LmsAssignmentListAdapter;
import isp.asimjunaid.ispmultanportal.Model.AssignmentModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the class's assignments with this student's submissions, and loads them again when
 * AssignmentSubmit comes back with code 22.
 */
public class LmsAssignmentUpload extends AppCompatActivity {

    /**
     * Serves both as the request code for the screen started for a submission and as the result
     * code expected back; a reload happens only when both match this value.
     */
    private static final int REQUEST_FOR_ACTIVITY_CODE = 22;

    private RecyclerView assignmentListRecycler;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    /**
     * Kept across reloads and cleared at the start of each successful response, so a reload
     * replaces the rows instead of appending to them.
     */
    private List<AssignmentModel> assignmentModelList = new ArrayList<>();
    /**
     * Set once in onCreate; getAssignments and the adapter both read it, so it must be assigned
     * before the first request.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_assignment_upload);
        setTitle("Assignments");

        assignmentListRecycler = findViewById(R.id.assignmentListRecycler);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait.....");
        // Not cancelable, so back or a touch outside cannot hide it; it stays until the success or
        // error listener dismisses it.
        progressDialog.setCancelable(false);

        String classId = getIntent().getStringExtra("classId");
        String studentId = SharedPrefManager.getInstance(this).userRegId();
        // classId and studentId are placed as the last two path segments, in that order.
        url = "https://lms.university.example/api/LMS_Student/Assignments/" + classId + "/" + studentId;

        getAssignments();
    }

    /**
     * Sends one GET to url and rebuilds the list and adapter from the reply; it runs from onCreate
     * and again after a matching activity result.
     */
    private void getAssignments() {
        progressDialog.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // The list is cleared only here, once new data has arrived, so a failed request
                // leaves the previous rows in place.
                assignmentModelList.clear();
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so an object with a missing key or wrong type
                    // is skipped and the rest still load; if item 3 of 5 lacks "WeekNo", four rows
                    // are shown.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        AssignmentModel assignmentModel = new AssignmentModel();
                        assignmentModel.setAssignmentNumber(jsonObject.getString("AssignmentNumber"));
                        assignmentModel.setClassId(jsonObject.getString("ClassId"));
                        assignmentModel.setWeekNo(jsonObject.getString("WeekNo"));
                        assignmentModel.setAssignmentTitle(jsonObject.getString("AssignmentTitle"));
                        assignmentModel.setAssignentDetail(jsonObject.getString("AssignentDetail"));
                        assignmentModel.setAssignmentAssignedDate(jsonObject.getString("AssignmentAssignedDate"));
                        assignmentModel.setAssignmentDueDate(jsonObject.getString("AssignmentDueDate"));
                        // AllowToSubmit is the only field read as an int; the others use
                        // getString, which also turns numeric JSON values into text.
                        assignmentModel.setAllowToSubmit(jsonObject.getInt("AllowToSubmit"));
                        assignmentModel.setAssignmentTotalPoints(jsonObject.getString("AssignmentTotalPoints"));
                        assignmentModel.setAssignmentSubmissionStatus(jsonObject.getString("AssignmentSubmissionStatus"));
                        assignmentModel.setAssignmentSubmissionStatusTitle(jsonObject.getString("AssignmentSubmissionStatusTitle"));
                        assignmentModel.setAssignmentSubmissionStatusColor(jsonObject.getString("AssignmentSubmissionStatusColor"));
                        assignmentModel.setAssignmentSubmissionGotPoints(jsonObject.getString("AssignmentSubmissionGotPoints"));
                        assignmentModel.setAssignmentSubmissionRecordNumber(jsonObject.getString("AssignmentSubmissionRecordNumber"));
                        assignmentModel.setAssignmentUploadedFile(jsonObject.getString("AssignmentUploadedFile"));
                        assignmentModelList.add(assignmentModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A fresh adapter is made on every response instead of notifying the old one, so
                // the view always reflects the list as rebuilt above.
                LmsAssignmentListAdapter adapter = new LmsAssignmentListAdapter(LmsAssignmentUpload.this, assignmentModelList, url);
                assignmentListRecycler.setLayoutManager(new LinearLayoutManager(LmsAssignmentUpload.this));
                assignmentListRecycler.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed; no message is shown and the list keeps
                // what it held before.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 22; a return with any other result, such as a cancel, leaves the
        // list as it is.
        if (requestCode == REQUEST_FOR_ACTIVITY_CODE && resultCode == REQUEST_FOR_ACTIVITY_CODE) {
            getAssignments();
        }
    }
}
