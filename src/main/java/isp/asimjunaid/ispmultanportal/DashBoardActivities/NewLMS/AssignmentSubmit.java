/*
 * Lets a student upload a PDF or ZIP for one assignment and then download the submitted copy, in
 * three steps shown on a step indicator. The chooser result is resolved to a local file path in
 * onActivityResult, and the upload button hands that file and the portal, content and student ids
 * to the uploader presenter. The upload callbacks below move the indicator and show the download
 * button. The download button fetches a list from callingAgainUrl and queues the matching file in
 * the system DownloadManager. myFlag carries state between the click handlers, the upload
 * callbacks and onBackPressed, deciding whether Back asks for confirmation.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;

import isp.asimjunaid.ispmultanportal.Dialog.GoBackDialog;
import isp.asimjunaid.ispmultanportal.Network.FileUploaderContract;
import isp.asimjunaid.ispmultanportal.Network.FileUploaderModel;
import isp.asimjunaid.ispmultanportal.Network.FileUploaderPresenter;
import isp.asimjunaid.ispmultanportal.Network.ServiceGenerator;
import isp.asimjunaid.ispmultanportal.Picker.FileContract;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentSubmit extends AppCompatActivity implements FileContract.View,
        FileUploaderContract.View, GoBackDialog.GoBackDialogListener {


    private static final String TAG = "asSubmit";
    private TextView asTxtFileName;
    private Button asBtChoose, asBtUpload, btDownAsstSubmit, btGoBack;

    //URI
    private Uri filePath;
    /**
     * Request code for the file chooser. onActivityResult only handles a result carrying this
     * code.
     */
    private int PICK_PDF_REQUEST = 1;
    private MyConstants myConstants;

    //Declaring Variable
    private RequestQueue requestQueue;
    /**
     * contentId and callingAgainUrl come from the launching Intent, and portalId and studentId
     * from SharedPrefManager. All four stay null when the Intent has no extras.
     */
    private String portalId, studentId, contentId, assignmentSubmissionRecordNumber, assignmentUploadedFileURL,
            assignmentDownloadLink, newAssignmentTransId, callingAgainUrl;
    private ProgressDialog progressDialog;

    HorizontalStepView step_view;
    private TextView textViewProgress;

    /**
     * Each step's state follows the flow in this class: -1 marks the step waiting on the user, 1 a
     * finished step, 0 one not reached yet.
     */
    StepBean stepBean0, stepBean1, stepBean2, stepBean3;

    int normal_state = 0;
    int update_state = 1;
    int wrong_state = -1;
    /**
     * Index 0, 1 and 2 hold Step-1, Step-2 and Step-3. Later updates replace entries by index with
     * set() and pass the whole list to the view again, so the list must keep exactly three
     * entries.
     */
    List<StepBean> stepBeanList = new ArrayList<>();

    private TextView testingText;


    /**
     * Passed to setResult as the result code, not as a request code, when the Go Back button
     * closes the screen.
     */
    private static final int REQUEST_FOR_ACTIVITY_CODE = 22;

    // create a file to represent a real local file
    File resultedFile;

    // field to display file name when a file is selected
    private String displayName = null;


    //manage button
    int myFlag = 0;
    //mUploaderPresenter
    private FileUploaderPresenter mUploaderPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
//refering Step View
        step_view = findViewById(R.id.step_view);
        testingText = findViewById(R.id.testingText);
        // Step-1 starts at -1 because choosing a file is the first thing waiting on the user.
        stepBean0 = new StepBean("Step-1", wrong_state);
        stepBean1 = new StepBean("Step-2", normal_state);
        stepBean2 = new StepBean("Step-3", normal_state);

        stepBeanList.add(stepBean0);
        stepBeanList.add(stepBean1);
        stepBeanList.add(stepBean2);


        // The completed, default and attention icons set here are the ones drawn for steps in
        // states 1, 0 and -1 as the flow advances.
        step_view.setStepViewTexts(stepBeanList)
                .setTextSize(12)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_orange_dark))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getApplicationContext(), R.color.uncompleted_text_color))
                .setStepViewComplectedTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(getApplicationContext(), R.color.uncompleted_text_color))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.task_completed_check))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.attention));//设置StepsViewIndicator AttentionIcon

        getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.toolbar_gradient));
        setTitle("Submit Assignment");

        myConstants = new MyConstants();

        asBtChoose = findViewById(R.id.asBtChoose);
        asBtUpload = findViewById(R.id.asBtUpload);
        btDownAsstSubmit = findViewById(R.id.btDownAsstSubmit);
        btGoBack = findViewById(R.id.btGoBack);

        //Initializing Volley request Queue
        requestQueue = Volley.newRequestQueue(this);

        //Choosen File Name Text Box
        asTxtFileName = findViewById(R.id.asTxtFileName);
        textViewProgress = findViewById(R.id.textViewProgress);

        progressDialog = new ProgressDialog(this);

        // view presenter instance
        mUploaderPresenter = new FileUploaderPresenter(this, new FileUploaderModel(ServiceGenerator.createService(), this));

        // The ids are only read when extras exist. Without them every id stays null and is sent as
        // null to the upload and the download match.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("contentId");
            Log.d(TAG, "Assignment Submit : " + contentId);
            portalId = SharedPrefManager.getInstance(this).userPortalId();
            studentId = SharedPrefManager.getInstance(this).userRegId();
            assignmentSubmissionRecordNumber = extras.getString("assignmentSubmissionRecordNumber");
            assignmentUploadedFileURL = extras.getString("assignmentUploadedFile");
            callingAgainUrl = extras.getString("newUrlForAssignment");
            Log.d(TAG, "portalId: " + portalId);
            Log.d(TAG, "studentId: " + studentId);
            Log.d(TAG, "url again: " + callingAgainUrl);

        }

        asBtChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
                // myFlag 1 means the chooser was opened. If the pick is cancelled,
                // onActivityResult resets it to 0, so Back no longer asks.
                myFlag = 1;


            }
        });
        asBtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload button is only made visible once getRealPathFromUri succeeded, so
                // resultedFile holds the path resolved for the latest pick. It is hidden at once
                // so a second upload cannot start while one runs.
                mUploaderPresenter.onFileSelected(resultedFile.getPath(), portalId, contentId, studentId);
                asBtUpload.setVisibility(View.GONE);

            }


        });





        btDownAsstSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download button is replaced by Go Back at click time, before the request
                // answers, so the download can only be started once from this screen.
                btDownAsstSubmit.setVisibility(View.GONE);
                btGoBack.setVisibility(View.VISIBLE);
                progressDialog.setMessage("Please Wait.....");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The response is expected to be an array of submission records. Each one with an
                // AssignmentNumber equal to contentId starts a download.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, callingAgainUrl,
                        null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Toast.makeText(getApplicationContext(), "Downloading Started", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                // AssignmentNumber is read as an int and turned back into text, so
                                // a record with 12 matches contentId "12". A number with leading
                                // zeros in contentId, such as "012", never matches.
                                if (String.valueOf(jsonObject.getInt("AssignmentNumber")).equals(contentId)) {
                                    assignmentDownloadLink = jsonObject.getString("AssignmentUploadedFile");
                                    newAssignmentTransId = jsonObject.getString("AssignmentSubmissionRecordNumber");
                                    // The saved name is the submission record number plus an
                                    // extension. For example, record "57" with a link containing
                                    // ".pdf" gives "57.pdf". Any other link gives "57.zip".
                                    if (assignmentDownloadLink.contains(".pdf")) {
                                        newAssignmentTransId += ".pdf";
                                    } else {
                                        newAssignmentTransId += ".zip";
                                    }

                                    Toast.makeText(getApplicationContext(),
                                            "Downloading Started with File Name: \n" + newAssignmentTransId,
                                            Toast.LENGTH_LONG).show();

                                    //Start Download
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(assignmentDownloadLink));
                                    request.setDescription("Description");
                                    request.setTitle(newAssignmentTransId);

                                    // The media scan and the completion notification are only set
                                    // on Honeycomb and later.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    }
                                    // Saves into the public Downloads folder under the built name.
                                    // A second download of the same record reuses that name.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newAssignmentTransId);

                                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    downloadManager.enqueue(request);

                                }
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Error in Downloading",
                                Toast.LENGTH_LONG).show();
                    }
                });


                requestQueue.add(jsonArrayRequest);

                // Step-3 is marked done right after the request is queued. The response arrives
                // later on Volley's callback, so the indicator does not wait for the download list
                // or the download itself.
                stepBeanList.set(2,new StepBean("Step-3",update_state));
                step_view.setStepViewTexts(stepBeanList);
            }
        });





        btGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives result code 22 with a MESSAGE extra. finish() closes the
                // screen without going through onBackPressed.
                Intent intent = new Intent();
                String text = "Hello";
                // put the String to pass back into an Intent and close this activity
                intent.putExtra("MESSAGE", text);
                setResult(REQUEST_FOR_ACTIVITY_CODE, intent);
                finish();
            }
        });


    }

    //Handles the file picked in the chooser
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a pick without a URI falls to the else branch and clears myFlag.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            asBtChoose.setVisibility(View.GONE);

            // Step-1 is finished and Step-2, the upload, becomes the step waiting on the user.
            stepBeanList.set(0,new StepBean("Step-1",update_state));
            stepBeanList.set(1,new StepBean("Step-2",wrong_state));
            step_view.setStepViewTexts(stepBeanList);

            filePath = data.getData();
            myFlag = 2;


            //Showing the file name from URI
            String uriString = filePath.toString();
            File myFile = new File(uriString);


            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(filePath, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        asTxtFileName.setTextColor(getResources().getColor(R.color.colorPBDrawableEndU));
                        asTxtFileName.setText(displayName);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();
                asTxtFileName.setTextColor(getResources().getColor(R.color.colorPBDrawableEndU));
                asTxtFileName.setText(displayName);
            } else {
                // Any other scheme sets no name, so displayName keeps its value from an earlier
                // pick, or null.
                asTxtFileName.setTextColor(getResources().getColor(R.color.colorWhite));
            }

            //Taking path address from Mobile Phone
            //From this Path we could find the path of our selected file
            Uri uri = data.getData();
            // If the path cannot be resolved (an unreadable document or null cursor), the
            // exception is caught here. The name is cleared, and resultedFile is not updated.
            try {
                // getRealPathFromUri may copy the file under displayName, so the name must be read
                // above before this call.
                String path = getRealPathFromUri(uri);
                Objects.requireNonNull(path);
                resultedFile = new File(path);
                asBtUpload.setVisibility(View.VISIBLE);
                Log.d(TAG, "onActivityResult line 277 ");
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(),
                        "Failed in getting File from Mobile",
                        Toast.LENGTH_LONG).show();
                Log.d(TAG, "onActivityResult: line 280 " + e.toString());

                asTxtFileName.setText("");
                e.printStackTrace();
            }


        } else {
            // Resetting to 0 lets Back leave the screen without the confirmation dialog.
            myFlag = 0;
        }
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        //set type is setting file type
        intent.setType("*/*");
        String[] mimeTypes = new String[]{"application/pdf", "application/zip"};
        //Adding from which format we can select
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }


    /**
     * These FileContract.View members are empty or return false or null. This screen picks files
     * through the chooser instead.
     */
    @Override
    public boolean checkPermission() {
        return false;
    }

    @Override
    public File getFilePath() {
        return null;
    }

    @Override
    public File newFile() {
        return null;
    }

    @Override
    public void openSettings() {

    }

    @Override
    public void showPermissionDialog(boolean m) {

    }

    @Override
    public void showErrorDialog() {

    }

    @Override
    public void showErrorMessage(String msg) {
        // Shows the message passed in as a long toast.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void uploadCompleted() {
        // After the upload, Step-2 is done and Step-3, the download, waits on the user. The text
        // shown is the upload response kept in SharedPrefManager.
        testingText.setVisibility(View.VISIBLE);
        stepBeanList.set(1,new StepBean("Step-2",update_state));
        stepBeanList.set(2,new StepBean("Step-3",wrong_state));
        step_view.setStepViewTexts(stepBeanList);
        testingText.setText(SharedPrefManager.getInstance(this).getUploadFileResponseResult());
        Toast.makeText(getApplicationContext(), getString(R.string.file_upload_successful),
                Toast.LENGTH_SHORT).show();

        // Swaps the upload button for the download button, which starts the third step.
        asBtUpload.setVisibility(View.GONE);
        btDownAsstSubmit.setVisibility(View.VISIBLE);
    }


    @Override
    public void setUploadProgress(int i) {
        textViewProgress.setText("Uploading ..." + String.valueOf(i) + "%");
        // myFlag takes the percentage, and onBackPressed reads it. At 100 Back leaves directly, at
        // 0 too. Any other value, for example 45, shows the confirmation dialog.
        myFlag = i;
    }

    /**
     * Reads the MediaStore DATA column for the URI. A document provider that has no such column or
     * no path in it gives a copy of the picked file in the app's cache, under its display name;
     * null when that file cannot be read, which the caller catches.
     */
    @Override
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            // Providers without the DATA column give -1 here instead of throwing, which leads to
            // the copy branch.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            if (column_index < 0 || cursor.getString(column_index) == null) {
                // Only the last segment of displayName is kept, so a name with path separators
                // still lands directly in the cache folder. The same name overwrites an earlier
                // copy.
                File copy = new File(getCacheDir(), new File(displayName).getName());
                // Both streams are closed by try-with-resources, whether the copy succeeds or
                // throws.
                try (Source in = Okio.source(getContentResolver().openInputStream(uri));
                     BufferedSink out = Okio.buffer(Okio.sink(copy))) {
                    out.writeAll(in);
                } catch (IOException e) {
                    return null;
                }
                return copy.getPath();
            }
            // The path read from the DATA column is returned as the provider gives it, with no
            // check that the file exists.
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void goBackText(String text) {
        // Only "yes" leaves the screen. It goes straight to the base Back handling so the dialog
        // is not shown again.
        if (text.equals("yes")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // Back leaves directly at 0 (nothing picked) and at 100 (upload progress reached full). 1
        // (chooser open), 2 (file picked) and any other progress value ask first through
        // GoBackDialog.
        if (myFlag == 0) {
            super.onBackPressed();
        } else if (myFlag == 1) {
            GoBackDialog dialog = new GoBackDialog();
            dialog.show(getSupportFragmentManager(), "Back Dialog");
        } else if (myFlag == 100) {
            super.onBackPressed();
        } else {
            GoBackDialog dialog = new GoBackDialog();
            dialog.show(getSupportFragmentManager(), "Back Dialog");
        }

    }

}
