/*
 * Loads one student's file record from the web API by the registration id passed in the launching
 * intent, and lists the admission documents that are still missing. onCreate finds the views,
 * creates a Volley queue and a progress dialog, and starts the request only when the intent
 * carries extras. The response listener reads the first array element and writes the student's
 * name into a header. It then tests the remarks text for fixed keywords, adding one list entry per
 * match, and binds that list to the RecyclerView. The footer shows one of two string resources,
 * depending on whether any keyword matched. A network error dismisses the dialog and shows a
 * toast.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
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

import isp.asimjunaid.ispmultanportal.Adapter.StudentFileAdapter;
import isp.asimjunaid.ispmultanportal.Model.StudentFileMissingDoc;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudentFileActivity extends AppCompatActivity {

    private RecyclerView stdFileActivityRecyclerView;
    private TextView stdFileActivityTxtFooter, stdFileActivityStdName;
    private RequestQueue stdFileRequestQue;
    // List Class
    private List<StudentFileMissingDoc> studentFileMissingDocList = new ArrayList<>();
    // Progress Dialog
    private ProgressDialog progressDialog;
    // access to myconstants
    private MyConstants myConstants;
    /**
     * Written only inside the response listener. ok is a flag: it holds "0" until any keyword
     * matches, then "1", and it picks the footer text.
     */
    private String remarks, ok, name;
    private String regId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_student_file);
        // get all the element from xmlfile
        stdFileActivityTxtFooter = findViewById(R.id.stdFileActivityTxtFooter);
        stdFileActivityStdName = findViewById(R.id.stdFileActivityStdName);
        stdFileActivityRecyclerView = findViewById(R.id.stdFileActivityRecyclerView);
        stdFileRequestQue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(MyStudentFileActivity.this);
        // call myconstants
        myConstants = new MyConstants();
        // With no extras, no request is sent and no dialog is shown, so the screen keeps its
        // layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getting values from bundle
            regId = bundle.getString("regId");
            progressDialog.setMessage("Please Wait.....");
            // The dialog is shown before the request is queued, and both listeners dismiss it, so
            // it closes whether the call succeeds or fails.
            progressDialog.show();
            funStudentFile(regId);
        }
    }

    public void funStudentFile(String stdRegId){
        // The id is appended as the last path segment with no encoding. A null id becomes the text
        // "null" through string concatenation.
        String url = "https://api.university.example/api/Student/Student_File/" + stdRegId;
        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The dialog is dismissed before parsing, so it still closes when a JSONException
                // is thrown below.
                progressDialog.dismiss();
                try {
                    // Only element 0 is read. An empty array throws here, and the catch below
                    // leaves the header, footer and list unset.
                    JSONObject stdFileObj = response.getJSONObject(0);
                    remarks = stdFileObj.getString("Remarks2");
                    name = "Dear " + stdFileObj.getString("StudentName");
                    name = name + " Your following documents are missing kindly submit at your earliest in Assistant Registrar Office (Admin Branch)";
                    stdFileActivityStdName.setText(name);
                    // "0" means no document is missing
                    ok = "0";
                    // Each check is an independent, case-sensitive substring test, so several can
                    // match, and entries are added in this fixed order rather than the order in
                    // remarks. For example, "Photo,Inter,Matric" yields three rows: Matric, then
                    // intermediate, then Photo.
                    if(remarks.contains("Matric")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your Matric Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("Inter")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your intermediate Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("14 Years")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your B.A/Bsc Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("16 Years")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your BS/MA/Msc Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("18 Years")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your MS/M.Phill Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("Affidavit")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your Affidavit Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("Photo")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your Photo Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    // This test and the ",CNIC" test produce the same row text. Remarks containing
                    // both "Student CNIC" and ",CNIC" produce two identical rows. "Photo,Student
                    // CNIC" matches only this test, because the comma there precedes "Student".
                    if(remarks.contains("Student CNIC")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your CNIC Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains(",CNIC")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your CNIC Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("GAT")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your GAT Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    if(remarks.contains("Equivalence")){
                        ok = "1";
                        StudentFileMissingDoc studentFileMissingDoc = new StudentFileMissingDoc();
                        studentFileMissingDoc.setMissingDocName("Your Equivalence Certificate Document Is Missing.");
                        studentFileMissingDocList.add(studentFileMissingDoc);
                    }
                    // ok is still "0" only when none of the keyword tests above matched.
                    if(ok.equals("0")){
                        stdFileActivityTxtFooter.setText(R.string.file_complete);
                    }else {
                        stdFileActivityTxtFooter.setText(R.string.responsbility);
                    }
                    // The adapter is built after the list is filled. The list is a field, and
                    // funStudentFile is public, so each further call appends to the entries that
                    // are already there.
                    StudentFileAdapter studentFileAdapter = new StudentFileAdapter(studentFileMissingDocList, getApplicationContext());
                    stdFileActivityRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    stdFileActivityRecyclerView.setAdapter(studentFileAdapter);
                } catch (JSONException e) {
                    // A parse failure is only printed, and the footer keeps whatever text the
                    // layout gave it.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(MyStudentFileActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        };
        // The body is null because this is a GET. Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, listener, errorListener);
        stdFileRequestQue.add(jsonArrayRequest);
    }
}
