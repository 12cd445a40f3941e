/*
 * Shows which documents are missing from a student's file. onCreateView shows a progress dialog,
 * checks the session and, when arguments are present, calls funStudentFile with regId. The
 * response listener reads the first array element and puts a greeting with StudentName into the
 * header. It then scans the Remarks2 text for fixed keywords, adding one StudentFileMissingDoc row
 * for each keyword it finds. The ok flag records whether any keyword matched and decides which
 * footer string is shown before the list is bound to the RecyclerView.
 */
package isp.asimjunaid.ispmultanportal.bottomNavTesting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.StudentFileAdapter;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Model.StudentFileMissingDoc;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavBlueSkyStdFile extends Fragment {
    // global variable
    private RequestQueue stdFileRequestQue;
    private String regId;
    private ProgressDialog progressDialog;
    private MyConstants myConstants;
    private final String TAG = "myTag";
    /**
     * Remarks2 text of the first record; it is searched for document keywords on each response.
     */
    private String remarks;
    /**
     * Header sentence built from StudentName and shown above the list.
     */
    private String name;
    // recycler-view
    private RecyclerView blueSkyStdFileRecyclerView;
    private TextView blueSkyStdFileStdName;
    private TextView blueSkyStdFileTxtFooter;
    /**
     * Rows for the missing documents; cleared at the start of each response so results from an
     * earlier response do not pile up.
     */
    private List<StudentFileMissingDoc> studentFileMissingDocList = new ArrayList<>();
    //initialize the global variable
    private String ok = "0";

    /**
     * Builds the fragment with regId stored under the "regId" key, which onCreateView reads back.
     */
    public static BottomNavBlueSkyStdFile newInstance(String regid) {
        BottomNavBlueSkyStdFile fragment = new BottomNavBlueSkyStdFile();
        Bundle args = new Bundle();
        args.putString("regId", regid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bluesky_stdfile_fragment, container, false);
        getActivity().setTitle("Student Files");

        // Intializing volley request queue
        stdFileRequestQue = Volley.newRequestQueue(getContext());

        // initiate the textview from Layout
        blueSkyStdFileStdName = rootView.findViewById(R.id.blueSkyStdFileStdName);
        blueSkyStdFileRecyclerView = rootView.findViewById(R.id.blueSkyStdFileRecyclerView);
        blueSkyStdFileTxtFooter = rootView.findViewById(R.id.blueSkyStdFileTxtFooter);

        //creating the objects
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        myConstants = new MyConstants();
        //checking the login key is expired
        CompareTime compareTime = new CompareTime(getContext());
        //***************** check the session dialog
        try{
            // dateDifference may throw; the exception is only printed and the page carries on
            // loading.
            int days= compareTime.dateDifference();
            // A value of -1 and a value of 0 both show the same non-cancelable expired-session
            // dialog.
            if(days == -1){
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(),"session expired");
                expiredSessionDialog.setCancelable(false);
            }
            if(days == 0){
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(),"session expired");
                expiredSessionDialog.setCancelable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Fetching data from the fragment arguments
        if (getArguments() != null) {
            Bundle args = getArguments();
            regId = args.getString("regId");
            funStudentFile(regId);
        }

        return rootView;
    }
    // method to get the data from the server
    public void funStudentFile(String regId) {
        String baseUrl = "https://api.portal.example/api/Student/Student_File/" + regId;
        // response Listener
        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
               progressDialog.dismiss();
                studentFileMissingDocList.clear();
                ok = "0";
                // getJSONObject(0) throws JSONException on an empty array; the catch then prints
                // it and leaves the header, list and footer as they were.
                try {
                    // Only the first element is read; any further elements in the array are
                    // ignored.
                    JSONObject jsonObject = response.getJSONObject(0);
                    remarks = jsonObject.getString("Remarks2");
                    name = "Dear " + jsonObject.getString("StudentName");
                    name = name + " Your following documents are missing kindly submit at your earliest in Assistant Registrar Office (Admin Branch)";
                    blueSkyStdFileStdName.setText(name);


                    // Each check is an independent, case-sensitive substring test, so several can
                    // match. For example, remarks "Matric,Photo" add the Matric row and then the
                    // Photo row, and set ok to "1".
                    if (remarks.contains("Matric")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your Matric Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("Inter")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your intermediate Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("14 Years")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your B.A/Bsc Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("16 Years")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your BS/MA/Msc Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("18 Years")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your MS/M.Phill Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("Affidavit")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your Affidavit Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("Photo")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your Photo Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    // Both this check and the ",CNIC" check add the same CNIC row. A remark with
                    // CNIC after a comma, such as "Photo,CNIC", is caught by the second check, and
                    // text containing both forms adds two CNIC rows.
                    if (remarks.contains("Student CNIC")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your CNIC Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains(",CNIC")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your CNIC Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("GAT")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your GAT Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    if (remarks.contains("Equivalence")) {
                        ok = "1";
                        StudentFileMissingDoc studentFile = new StudentFileMissingDoc();
                        studentFile.setMissingDocName("Your Equivalence Certificate Document Is Missing.");
                        studentFileMissingDocList.add(studentFile);

                    }
                    // When the remarks match none of the keywords, the list stays empty and the
                    // footer shows the file-complete string.
                    if (ok.equals("0")) {
                        blueSkyStdFileTxtFooter.setText(R.string.file_complete);
                    } else {
                        blueSkyStdFileTxtFooter.setText(R.string.responsbility);
                    }
                    //adapter
                    StudentFileAdapter studentFileAdapter = new StudentFileAdapter(studentFileMissingDocList, getContext());
                    //************* setting the Recyclerview
                    blueSkyStdFileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    blueSkyStdFileRecyclerView.setAdapter(studentFileAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        //error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on any network or HTTP failure; the header and list keep whatever they
                // showed before.
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        };
        //volleyRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,baseUrl,null,listener,errorListener);
        stdFileRequestQue.add(jsonArrayRequest);
    }
}
