/*
 * Shows one LMS assignment's title, date and instructions, lists its attached files, and lets the
 * student download their own submitted file. onCreate reads the assignment values from the intent
 * extras, fills the text views, shows a blocking progress dialog and fires one Volley GET for the
 * assignment's timeline entry. The response fills newLMSInnerModelList from the first entry's
 * attachments and binds it to the recycler. The download button, shown unless the status is "Not
 * Submitted", hands the stored file URL to the system DownloadManager. onDestroy cancels the
 * tagged request and stops the queue, so no callback reaches a finished screen.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

import isp.asimjunaid.ispmultanportal.Adapter.AssignmentFileViewAdapter;
import isp.asimjunaid.ispmultanportal.Model.NewLMSInnerModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AssignmentSingleActivity extends AppCompatActivity {

    //Arrangement
    /*weekNoN,assignmentNumberN,submitStatusN,assignmentTitled,assignDateN,dueDateN,assignmentDetail,classId,assignmentUploadedFile,assignmentSubmissionRecordNumber*/

    private String assignmentNumber;
    private String weekNo;
    private String submitStatus;
    private String assignmentTitle;
    private String assignDate;
    private String endDate;
    private String assignmentDetail;

    /**
     * classId and assignmentNumber together form the path of the attachments request.
     */
    private String classId;

    /**
     * Base name of the downloaded file; the extension is chosen from the URL.
     */
    private String assignmentSubmissionRecordNumber;

    /**
     * Source of the download, also searched for ".pdf" to pick the saved file's extension.
     */
    private String assignmentUploadedFileURL;

    private MyConstants myConstants;

    //ProgressDialog
    private ProgressDialog progressDialog;

    //For getting files from server to view in assignment
    private RequestQueue requestQueue;

    //Attachment file list
    private List<NewLMSInnerModel> newLMSInnerModelList = new ArrayList<>();

    //RecyclerView
    private RecyclerView filesViewRecycler;

    private TextView sAssignmentInstruction;

    private TextView sAssignmentTitle;
    private TextView sAssignmentDate;
    private Button btDownloadUploadedAsst;
    private TextView downloadTxt;

    /**
     * Log tag, and also the Volley request tag that onDestroy cancels by.
     */
    private final static String   TAG = "asSinTag";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_single);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.toolbar_gradient));



        setTitle("View Assignments");

        myConstants = new MyConstants();

        // One queue per screen; onDestroy stops it, so it is not reused after the screen ends.
        requestQueue = Volley.newRequestQueue(AssignmentSingleActivity.this);

        //Recycler view
        filesViewRecycler = findViewById(R.id.filesViewRecycler);


        sAssignmentInstruction = findViewById(R.id.sAssignmentInstruction);

        sAssignmentDate = findViewById(R.id.sAssignmentDate);


        sAssignmentTitle = findViewById(R.id.sAssignmentTitle);
        btDownloadUploadedAsst = findViewById(R.id.btDownloadUploadedAsst);
        downloadTxt = findViewById(R.id.downloadTxt);

        // All values below come from the opening intent; without extras no request is made, no
        // dialog shows and the text views keep their layout text.
        Bundle bundle = getIntent().getExtras();

        if (bundle!=null){

            assignmentNumber = bundle.getString("assignmentNumberN");
            weekNo = bundle.getString("weekNoN");
            submitStatus = bundle.getString("submitStatusN");
            assignmentTitle = bundle.getString("assignmentTitled");
            assignDate = bundle.getString("assignDateN");
            endDate = bundle.getString("dueDateN");
            assignmentDetail = bundle.getString("assignmentDetail");
            classId = bundle.getString("classId");

            assignmentUploadedFileURL = bundle.getString("assignmentUploadedFile");

            assignmentSubmissionRecordNumber = bundle.getString("assignmentSubmissionRecordNumber");

           // Only the exact text "Not Submitted" hides the button; any other value shows it. In
           // the hidden case downloadTxt keeps the visibility set in the layout.
           if(submitStatus.equals("Not Submitted")){

                 btDownloadUploadedAsst.setVisibility(View.GONE);

           }

           else{


                 btDownloadUploadedAsst.setVisibility(View.VISIBLE);
                 downloadTxt.setVisibility(View.VISIBLE);

           }


            sAssignmentTitle.setText(assignmentTitle);
            sAssignmentDate.setText(assignDate);
            sAssignmentInstruction.setText(assignmentDetail);

            Log.d(TAG, "assignment Number : " + assignmentNumber);
            Log.d(TAG, "weekNo : " + weekNo);
            Log.d(TAG, "submitStatus : " + submitStatus);
            Log.d(TAG, "assignmentTitle : " + assignmentTitle);
            Log.d(TAG, "assignDate : " + assignDate);
            Log.d(TAG, "endDate : " + endDate);
            Log.d(TAG, "assignmentDetail : " + assignmentDetail);
            Log.d(TAG, "classId : " + classId);
            Log.d(TAG, "assignmentUploadedFile : " + assignmentUploadedFileURL);
            Log.d(TAG, "assignmentSubmissionRecordNumber : " + assignmentSubmissionRecordNumber);

            //Initialize view for progress dialog
            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage("Please Wait.....");

            progressDialog.setCancelable(false);
            // The user cannot dismiss the dialog. Only the response and error callbacks of the
            // file request, or the screen's end (onDestroy), close it.
            progressDialog.show();

            // The dialog stays up until this request answers with a response or an error.
            getAssignmentFileDetails();

        }


        btDownloadUploadedAsst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClick: "+assignmentUploadedFileURL);

                Toast.makeText(getApplicationContext(),"Downloading Started!!!",Toast.LENGTH_SHORT).show();

                String fileName;
                // The extension only follows whether ".pdf" appears anywhere in the URL: with
                // record number 57, a URL containing ".pdf" saves as "57.pdf", and any other, such
                // as one ending ".docx", saves as "57.zip".
                if(assignmentUploadedFileURL.contains(".pdf")){

                    Log.d(TAG, "onClick: "+assignmentSubmissionRecordNumber+".pdf");
                    fileName = assignmentSubmissionRecordNumber +".pdf";


                }
                else{

                    Log.d(TAG, "onClick: "+assignmentSubmissionRecordNumber+".zip");
                    fileName = assignmentSubmissionRecordNumber +".zip";

                }

                Log.d(TAG, "Download click: "+assignmentUploadedFileURL);


                String url = assignmentUploadedFileURL;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Description");
                request.setTitle(fileName);

                // HONEYCOMB is API level 11; below it the media scan and the completion
                // notification are not requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // Saves into the shared Downloads folder under fileName; the download runs in the
                // system service and goes on after this screen closes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
// get download service and enqueue file
                downloadManager.enqueue(request);

            }
        });

    }

    /**
     * Requests the timeline entry for classId and assignmentNumber and fills the attachment list
     * from it.
     */
    private void getAssignmentFileDetails() {

        String URL = "https://lms.university.example/api/LMS_Student/LMS_Timeline_V3_C/" + classId + "/" + assignmentNumber;
        JsonArrayRequest getRequest = new JsonArrayRequest(
                Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Dismissed before parsing, so a parse failure still frees the screen.
                progressDialog.dismiss();

                try {

                    // Only the first element's attatchments array is read; an empty response or a
                    // missing key throws JSONException, and the catch below leaves the file list
                    // unbound.
                    JSONArray jsonArray = response.getJSONObject(0).getJSONArray("attatchments");

                    for (int i=0; i<jsonArray.length(); i++){

                        NewLMSInnerModel assgmInnModel = new NewLMSInnerModel();

                        // The five values are copied as strings; a missing key in any entry ends
                        // the loop.
                        assgmInnModel.setFilName(jsonArray.getJSONObject(i).getString("filName"));
                        assgmInnModel.setFilYear(jsonArray.getJSONObject(i).getString("filYear"));
                        assgmInnModel.setFilMonth(jsonArray.getJSONObject(i).getString("filMonth"));
                        assgmInnModel.setFilDay(jsonArray.getJSONObject(i).getString("filDay"));
                        assgmInnModel.setFilDirectory(jsonArray.getJSONObject(i).getString("filDirectory"));

                        Log.d(TAG, "inner added");

                        //Adding data to list
                        newLMSInnerModelList.add(assgmInnModel);

                    }

                    // Inside the try, so it runs only when every entry parsed; after a failure no
                    // adapter is set, even for entries already added.
                    setAssignmentFileAdapter();



                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();

            }
        });

        getRequest.setTag(TAG);
        requestQueue.add(getRequest);

    }

    /**
     * A turn of the phone or a finish while the files load: the request is dropped and its dialog
     * closed with this screen, and the queue's threads end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley delivers no callback for a request cancelled here, so onResponse never touches
        // the views of a finished screen.
        requestQueue.cancelAll(TAG);
        requestQueue.stop();
        // The dialog exists only when the intent had extras.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setAssignmentFileAdapter() {

        //Assignment file list view adapter
        AssignmentFileViewAdapter assgmFileAdapter = new AssignmentFileViewAdapter(newLMSInnerModelList,AssignmentSingleActivity.this);
        // Called once per successful response, with the whole list.
        filesViewRecycler.setLayoutManager(new LinearLayoutManager(this));
        filesViewRecycler.setAdapter(assgmFileAdapter);

    }

}
