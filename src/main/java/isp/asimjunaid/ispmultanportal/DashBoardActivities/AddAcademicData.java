/*
 * Collects one academic record (university, degree, program level, year, roll and registration
 * numbers, and either marks for an annual result or CGPA for a semester result), lets the user
 * pick a PDF, and hands everything to FileUploaderPresenterA for upload. On creation it chains
 * three GET requests: the university response starts the degree request, the degree response
 * starts the program-level request, and only the program-level response or an error dismisses the
 * blocking progress dialog. Spinner listeners and myChecks write the send* fields, which the
 * upload click reads. A file can be picked only after myChecks passes, and the upload button
 * appears once onActivityResult has resolved the pick to a local File. The presenter reports back
 * through setUploadProgress and uploadCompleted, which reset the buttons for another pick.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.AcadmicNetwork.FileUploaderContractA;
import isp.asimjunaid.ispmultanportal.AcadmicNetwork.FileUploaderModelA;
import isp.asimjunaid.ispmultanportal.AcadmicNetwork.FileUploaderPresenterA;
import isp.asimjunaid.ispmultanportal.AcadmicNetwork.ServiceGeneratorA;
import isp.asimjunaid.ispmultanportal.AcadmicPicker.FileContractA;
import isp.asimjunaid.ispmultanportal.Model.ShowAcademicDataModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for both the picker and uploader contracts; of the contract methods, only
 * getRealPathFromUri, setUploadProgress and uploadCompleted carry behaviour here.
 */
public class AddAcademicData extends AppCompatActivity implements FileContractA.View, FileUploaderContractA.View {
    /**
     * Created once in onCreate; the upload button passes every collected value to it in a single
     * call.
     */
    private FileUploaderPresenterA mUploaderPresenter;
    private static final String TAG = "filTa1";
    private MyConstants myConstants;
    private ProgressDialog progressDialog;
    private Spinner addAcSpUniversity, addAcSpDegree, addAcSpProgramLevel, addAcSpYear, addAcSpType;
    private EditText addAcEtRollNumber, addAcEtRegNumber, addAcEtObtainCGPA, addAcEtMaxCGPA, addAcEtObtainMarks, addAcEtMaxMarks;
    private Button btAddAcChooseFile, btAddAcUpload;
    private TextView txtAddAcFileName, txtAddAcProgress, txtObtainMarks, txtMaxMarks;
    private RequestQueue universityReqQue, degreeReqQue, programLevelReqQue;
    private LinearLayout gpaLayout;
    /**
     * displayName is filled by onActivityResult before getRealPathFromUri runs, because the
     * cache-copy fallback names the copy after it.
     */
    private String displayName = null, sendAcRollNumber, sendAcRegNumber;
    /**
     * PICK_PDF_REQUEST tags the picker launch so onActivityResult can recognise its reply. The
     * send* values are the upload payload: spinner listeners and the first item of each server
     * list set the ids, myChecks sets the numbers and the student id, and onCreate defaults
     * sendYear to the current year.
     */
    private int PICK_PDF_REQUEST = 1, sendUniversity, sendDegree, sendProgramLevel, sendObtainMarks,
            sendMaxMarks, sendStRegId, sendYear;
    private double sendObtainCGPA, sendMaxCGPA;
    private List<String> universityNameSpList = new ArrayList<>();
    /**
     * Ids are kept as Double because the responses are read with getDouble; the listener casts
     * them to int, so 12.0 becomes 12. Index i here pairs with index i of universityNameSpList,
     * since both are filled in the same loop.
     */
    private List<Double> universityIdSpList = new ArrayList<>();
    private List<String> degreeNameSpList = new ArrayList<>();
    private List<Double> degreeIdSpList = new ArrayList<>();
    private List<String> programLevelNameSpList = new ArrayList<>();
    /**
     * Program-level ids are read with getInt, so their listener needs no cast.
     */
    private List<Integer> programLevelIdSpList = new ArrayList<>();
    private List<Integer> yearList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * 0 means Annual (marks required), 1 means Semester (CGPA required); the type spinner sets it
     * and myChecks branches on it. It starts at 0 to match the first entry of typeList.
     */
    private int flagForType = 0;

    /**
     * Local file resolved from the picked URI; assigned only when getRealPathFromUri returns a
     * path, and read by the upload button.
     */
    File resultedFile;
    private Uri filePath;

    private String stRegId;
    private List<ShowAcademicDataModel> showAcademicDataModelList = new ArrayList<>();
    private List<Integer> degreeId = new ArrayList<>();
    private int currentYear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_academic_data);

        myConstants = new MyConstants();
        initialization();
        // The model gets both the generated service and this activity, so upload progress and
        // completion come back through the View methods further down.
        mUploaderPresenter = new FileUploaderPresenterA
                (this, new FileUploaderModelA(ServiceGeneratorA.createService(), this));

        Intent intent = getIntent();
        if (intent != null) {
            Log.d(TAG, "if intent 105: ");
            // The list handed over by the launching screen under the key academicData.
            showAcademicDataModelList =
                    (List<ShowAcademicDataModel>) intent.getSerializableExtra("academicData");
            Log.d(TAG, "size is: " + showAcademicDataModelList.size());
        }

        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Matches position 0 of the year spinner, so a record uploaded without touching that
        // spinner carries the current year.
        sendYear = currentYear;
        // the year spinner offers the last 60 years, newest first
        for (int i=0; i<60; i++){
            int curyear=currentYear-i;
            yearList.add(curyear);
        }
        ArrayAdapter<Integer> integerArrayAdapter =
                new ArrayAdapter<Integer>(AddAcademicData.this, android.R.layout.simple_spinner_item
                        , yearList);
        integerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addAcSpYear.setAdapter(integerArrayAdapter);
        addAcSpYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // yearList order equals spinner order, so position 0 is currentYear and position
                // 59 is currentYear minus 59.
                sendYear=yearList.get(position);
                Log.d(TAG, "onItemSelected year: "+sendYear);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        typeList.add("Annual");
        typeList.add("Semester");
        ArrayAdapter<String> typeSpArrayAdapter =
                new ArrayAdapter<String>(AddAcademicData.this, android.R.layout.simple_spinner_item
                        , typeList);
        typeSpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addAcSpType.setAdapter(typeSpArrayAdapter);
        addAcSpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Annual hides the CGPA inputs and marks both mark labels with an asterisk as
                // required; Semester shows the CGPA inputs and drops the asterisk, matching the
                // two branches in myChecks.
                if(addAcSpType.getSelectedItem().equals("Annual")){
                    Toast.makeText(getApplicationContext(), "Annual is selected", Toast.LENGTH_LONG).show();
                    gpaLayout.setVisibility(View.GONE);
                    txtObtainMarks.setText("Add Obtained Marks *");
                    txtMaxMarks.setText("Add Maximum Marks *");
                    flagForType = 0;
                }
                // Both checks compare against the fixed strings added to typeList above, so
                // renaming an entry there would leave flagForType unchanged on selection.
                if (addAcSpType.getSelectedItem().equals("Semester")){
                    Toast.makeText(getApplicationContext(), "Semester is selected", Toast.LENGTH_LONG).show();
                    gpaLayout.setVisibility(View.VISIBLE);
                    txtObtainMarks.setText("Add Obtained Marks");
                    txtMaxMarks.setText("Add Maximum Marks");
                    flagForType = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        addAcSpUniversity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the id list built alongside the names; if the lookup throws,
                // the exception is logged and sendUniversity keeps its previous value.
                try {
                    double saUni = universityIdSpList.get(position);
                    sendUniversity = (int) saUni;
                    Log.d(TAG, "onItemSelected: sendUniId " + sendUniversity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addAcSpDegree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pairing by index as for universities; the double id is truncated to int.
                double saDegree = degreeIdSpList.get(position);
                sendDegree = (int) saDegree;
                Log.d(TAG, "onItemSelected: sendDegree " + sendDegree);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addAcSpProgramLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sendProgramLevel = programLevelIdSpList.get(position);
                Log.d(TAG, "onItemSelected: sendProgramLevel " + sendProgramLevel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each request type gets its own queue; all three are stopped in onDestroy.
        universityReqQue = Volley.newRequestQueue(this);
        degreeReqQue = Volley.newRequestQueue(this);
        programLevelReqQue = Volley.newRequestQueue(this);

        //Show a progress dialog box
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the screen stays blocked until the program-level response or one of
        // the error handlers dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Getting Information From Server Please Wait...");
        progressDialog.show();
        // Starts the chain; the degree and program-level requests are issued from the preceding
        // response handler, not from here.
        getUniversitiesDetail();

        btAddAcChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the picker opens, so the text-derived send* values are
                // fixed at this point; later edits to the text fields are not read again before
                // upload.
                if (myChecks(flagForType)) {
                    Log.d(TAG, "sendAcRollNumber= " + sendAcRollNumber);
                    Log.d(TAG, "sendAcRegNumber = " + sendAcRegNumber);
                    Log.d(TAG, "sendUniversity: " + sendUniversity);
                    Log.d(TAG, "sendYear: " + sendYear);
                    Log.d(TAG, "sendDegree: " + sendDegree);
                    Log.d(TAG, "sendProgramLevel: " + sendProgramLevel);
                    Log.d(TAG, "sendObtainMarks: " + sendObtainMarks);
                    Log.d(TAG, "sendMaxMarks: " + sendMaxMarks);
                    Log.d(TAG, "sendObtainCGPA: " + sendObtainCGPA);
                    Log.d(TAG, "sendMaxCGPA: " + sendMaxCGPA);
                    // myChecks already read this id; this second read only feeds the log line.
                    stRegId = SharedPrefManager.getInstance(getApplicationContext()).userStRegID();
                    Log.d(TAG, "stRegId: " + stRegId);

                    showFileChooser();
                }
            }
        });
        btAddAcUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text values from the last passing myChecks and whatever the spinners
                // last stored. The button is made visible in onActivityResult right after
                // resultedFile is assigned, and hidden again in uploadCompleted.
                mUploaderPresenter.onFileSelected(resultedFile.getPath(), sendProgramLevel, sendStRegId, sendUniversity,
                        sendDegree, sendAcRegNumber, sendYear, sendObtainCGPA, sendMaxCGPA, sendObtainMarks, sendMaxMarks,
                        sendAcRollNumber);
                Log.d(TAG, "upload button clicked: ");
            }
        });
    }

    /**
     * Reads the inputs into the send* fields and returns true when the branch for flagForType
     * passes. It stops at the first failing check, in the order roll number, registration number,
     * then the type-specific fields. Any flag other than 0 or 1 returns false. Fields assigned
     * before a failing check keep their new values.
     */
    private boolean myChecks(int flagForType) {
        sendAcRollNumber = addAcEtRollNumber.getText().toString();
        sendAcRegNumber = addAcEtRegNumber.getText().toString();
        String nsObtainMarks = addAcEtObtainMarks.getText().toString();
        String nsMaxMarks = addAcEtMaxMarks.getText().toString();
        String nsObtainCGPA = addAcEtObtainCGPA.getText().toString();
        String nsMaxCGPA = addAcEtMaxCGPA.getText().toString();
        // The student id comes from shared preferences and is parsed in both branches; a
        // non-numeric value raises NumberFormatException and ends in the Something went wrong
        // toast.
        stRegId = SharedPrefManager.getInstance(getApplicationContext()).userStRegID();

        if (TextUtils.isEmpty(sendAcRollNumber)) {
            addAcEtRollNumber.setError("Please Enter Your Roll Number");
            return false;
        }
        if (TextUtils.isEmpty(sendAcRegNumber)) {
            addAcEtRegNumber.setError("Please Enter Your Registration Number");
            return false;
        }

        // Annual: both marks are required and CGPA is forced to 0.0. Example: 450 obtained of 400
        // maximum fails the comparison and flags both fields; 350 of 400 passes.
        if (flagForType == 0) {
            if (TextUtils.isEmpty(nsObtainMarks)) {
                addAcEtObtainMarks.setError("Enter Obtained Marks");
                return false;
            }
            if (TextUtils.isEmpty(nsMaxMarks)) {
                addAcEtMaxMarks.setError("Enter Maximum Marks");
                return false;
            }

            try {
                sendObtainMarks = Integer.parseInt(nsObtainMarks);
                sendMaxMarks = Integer.parseInt(nsMaxMarks);
                sendStRegId = Integer.parseInt(stRegId);
                sendObtainCGPA = 0.0;
                sendMaxCGPA = 0.0;
                sendStRegId = Integer.parseInt(stRegId);
                if (sendObtainMarks>sendMaxMarks){
                    addAcEtObtainMarks.setError("Enter correct marks");
                    addAcEtMaxMarks.setError("Enter correct marks");
                    return false;
                }

            } catch (NumberFormatException ns) {
                ns.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (flagForType == 1) {
            if (TextUtils.isEmpty(nsObtainCGPA)) {
                addAcEtObtainCGPA.setError("Enter Obtained CGPA");
                return false;
            }
            if (TextUtils.isEmpty(nsMaxCGPA)) {
                addAcEtMaxCGPA.setError("Enter Maximum CGPA");
                return false;
            }

            try {
                sendObtainCGPA = Double.parseDouble(nsObtainCGPA);
                sendMaxCGPA = Double.parseDouble(nsMaxCGPA);
                sendStRegId = Integer.parseInt(stRegId);

                if (sendObtainCGPA>sendMaxCGPA){
                    addAcEtObtainCGPA.setError("Enter correct CGPA");
                    addAcEtMaxCGPA.setError("Enter correct CGPA");
                    return false;
                }

            } catch (NumberFormatException ns) {
                ns.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                return false;
            }
            // marks are optional for semester results
            try {
                sendObtainMarks = Integer.parseInt(nsObtainMarks);
                sendMaxMarks = Integer.parseInt(nsMaxMarks);

                if (sendObtainMarks>sendMaxMarks){
                    addAcEtObtainMarks.setError("Enter correct marks");
                    addAcEtMaxMarks.setError("Enter correct marks");
                    return false;
                }
            } catch (NumberFormatException noo) {
                // An empty or non-numeric marks field lands here, and the record is still valid
                // with zero marks. Example: CGPA 3.2 of 4.0, obtained marks 300 and an empty
                // maximum gives 0 and 0, because parsing the maximum throws after the obtained
                // value was stored, and both are then reset.
                sendObtainMarks=0;
                sendMaxMarks=0;
                noo.printStackTrace();
                return true;
            }
        }else return false;
        return true;
    }


    /**
     * Binds every view field; it has to run before onCreate attaches the listeners and adapters
     * that use them.
     */
    private void initialization() {
        addAcSpUniversity = findViewById(R.id.addAcSpUniversity);
        addAcSpDegree = findViewById(R.id.addAcSpDegree);
        addAcSpProgramLevel = findViewById(R.id.addAcSpProgramLevel);
        addAcSpYear = findViewById(R.id.addAcSpYear);
        addAcSpType = findViewById(R.id.addAcSpType);
        addAcEtRollNumber = findViewById(R.id.addAcEtRollNumber);
        addAcEtRegNumber = findViewById(R.id.addAcEtRegNumber);
        addAcEtObtainCGPA = findViewById(R.id.addAcEtObtainCGPA);
        addAcEtMaxCGPA = findViewById(R.id.addAcEtMaxCGPA);
        addAcEtObtainMarks = findViewById(R.id.addAcEtObtainMarks);
        addAcEtMaxMarks = findViewById(R.id.addAcEtMaxMarks);
        btAddAcChooseFile = findViewById(R.id.btAddAcChooseFile);
        btAddAcUpload = findViewById(R.id.btAddAcUpload);
        txtAddAcFileName = findViewById(R.id.txtAddAcFileName);
        txtAddAcProgress = findViewById(R.id.txtAddAcProgress);
        gpaLayout = findViewById(R.id.gpaLayout);
        txtMaxMarks = findViewById(R.id.txtMaxMarks);
        txtObtainMarks = findViewById(R.id.txtObtainMarks);
    }

    private void showFileChooser() {
        //Let the user pick a PDF file
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code lets onActivityResult ignore replies from any other launch.
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //when user is done with choosing a file that function is executed
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            //the selected file's uri is saved in filePath
            filePath = data.getData();
            String uriString = filePath.toString();
            File finalFile = new File(uriString);
            if (uriString.startsWith("content://")) {
                //read the display name of the picked file from its content provider
                Cursor cursor = null;
                try {

                    cursor = getContentResolver().query(filePath, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The name is needed again by getRealPathFromUri when it has to copy the
                        // file into the cache.
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        txtAddAcFileName.setTextColor(getResources().getColor(R.color.colorPBDrawableEndU));
                        txtAddAcFileName.setText(displayName);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                displayName = finalFile.getName();
                txtAddAcFileName.setTextColor(getResources().getColor(R.color.colorPBDrawableEndU));
                txtAddAcFileName.setText(displayName);
            } else {
                // For any other scheme the name text is left as it was, and displayName keeps the
                // value from a previous pick, or null.
                txtAddAcFileName.setTextColor(getResources().getColor(R.color.colorWhite));
            }
            txtAddAcFileName.setVisibility(View.VISIBLE);
            try {
                // If resolving throws, including when File receives a null path, the buttons stay
                // as they were and the user is asked to pick again.
                resultedFile = new File(getRealPathFromUri(data.getData()));
                // Swapping the buttons here means upload is offered once a local File exists.
                btAddAcChooseFile.setVisibility(View.GONE);
                btAddAcUpload.setVisibility(View.VISIBLE);
                Log.d(TAG, "onActivityResult: exp 1");
            } catch (Exception exp) {
                Toast.makeText(getApplicationContext(), "Select file again", Toast.LENGTH_LONG).show();
                exp.printStackTrace();
            }

        }

    }

    @Override
    public void showErrorDialog() {

    }

    @Override
    public boolean checkPermission() {
        return false;
    }

    @Override
    public File getFilePath() {
        return null;
    }

    @Override
    public void showPermissionDialog(boolean isForceAlert) {

    }

    @Override
    public void showErrorMessage(String error) {

    }

    @Override
    public File newFile() {
        return null;
    }

    @Override
    public void openSettings() {

    }

    /**
     * Looks up the MediaStore DATA column for the URI. A document provider that has no such column
     * or no path in it gives a copy of the picked file in the app's cache, under its display name;
     * null when that file cannot be read, which the caller in onActivityResult catches.
     */
    @Override
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, which holds a filesystem path for MediaStore-backed
            // URIs.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // A null cursor from the query throws here, and the exception reaches the catch in
            // onActivityResult.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            if (column_index < 0 || cursor.getString(column_index) == null) {
                // Taking getName of displayName keeps the copy directly in the cache directory
                // even if the name contains separators; a copy with the same name is overwritten,
                // since the sink truncates the file.
                File copy = new File(getCacheDir(), new File(displayName).getName());
                // try-with-resources closes both the provider stream and the sink, also when
                // writeAll fails.
                try (Source in = Okio.source(getContentResolver().openInputStream(contentUri));
                     BufferedSink out = Okio.buffer(Okio.sink(copy))) {
                    out.writeAll(in);
                } catch (IOException e) {
                    return null;
                }
                return copy.getPath();
            }
            // The provider supplied a real path, so no copy is made.
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed on every path, including the returns inside the fallback.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void setUploadProgress(int uploadProgress) {
        // uploadProgress is shown as given, so 42 displays as Uploading ...42%.
        txtAddAcProgress.setText("Uploading ..." + String.valueOf(uploadProgress) + "%");
    }

    @Override
    public void uploadCompleted() {
        // The result text is read from shared preferences rather than passed in, so it is whatever
        // was stored there last.
        String msg = SharedPrefManager.getInstance(this).getUploadFileResponseResultAcademic();
        Log.d(TAG, "uploadCompleted: "+msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Restores the pick state: upload hidden, choose shown, file name removed from view.
        btAddAcUpload.setVisibility(View.GONE);
        btAddAcChooseFile.setVisibility(View.VISIBLE);
        txtAddAcProgress.setText("Upload completed...");
        txtAddAcFileName.setVisibility(View.GONE);
    }

    private void getUniversitiesDetail() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                "https://api.portal.example/api/E_Office_Student/University",
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The degree request is queued before this response is parsed, so the chain
                // continues even if parsing below fails.
                getDegreeDetails();
                JSONObject uniObject = null;
                try {
                    // Element 0 seeds sendUniversity so the default matches the spinner's first
                    // row; an empty array throws JSONException here and leaves the previous value.
                    uniObject = response.getJSONObject(0);
                    try {
                        Log.d(TAG, "444 line saUni " + uniObject.getDouble("Id"));
                        sendUniversity = (int) uniObject.getDouble("Id");
                    } catch (NumberFormatException nn) {
                        nn.printStackTrace();
                    } catch (JSONException no) {
                        no.printStackTrace();
                    }
                } catch (JSONException noe) {
                    noe.printStackTrace();
                }

                // Names and ids are appended in the same iteration, so spinner position i maps to
                // id i.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        universityNameSpList.add(jsonObject.getString("Title"));
                        universityIdSpList.add(jsonObject.getDouble("Id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_spinner_item, universityNameSpList);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addAcSpUniversity.setAdapter(stringArrayAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure ends the chain here; dismissing the dialog frees the screen, but the
                // lists of later requests stay empty.
                Toast.makeText(getApplicationContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        universityReqQue.add(jsonArrayRequest);
    }

    private void getDegreeDetails() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                "https://api.portal.example/api/E_Office_Student/Degree",
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Queues the last request of the chain before parsing, as the university handler
                // does.
                getProgramLevelDetails();
                JSONObject degreeObject = null;
                try {
                    degreeObject = response.getJSONObject(0);
                    try {
                        Toast.makeText(getApplicationContext(), "486 line saDegree " + degreeObject.getDouble("Id"), Toast.LENGTH_LONG).show();
                        Log.d(TAG, "486 line saDegree " + degreeObject.getDouble("Id"));
                        // The first degree id becomes the default, truncated from double.
                        sendDegree = (int) degreeObject.getDouble("Id");
                    } catch (JSONException ne) {
                        ne.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        degreeNameSpList.add(jsonObject.getString("Title"));
                        degreeIdSpList.add(jsonObject.getDouble("Id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_spinner_item, degreeNameSpList);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addAcSpDegree.setAdapter(stringArrayAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        degreeReqQue.add(jsonArrayRequest);
    }

    private void getProgramLevelDetails() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                "https://api.portal.example/api/E_Office_Student/Program_Level",
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Last response of the chain, so the progress dialog shown in onCreate is
                // dismissed before parsing.
                progressDialog.dismiss();
                JSONObject programLevelObject = null;
                try {
                    programLevelObject = response.getJSONObject(0);
                    try {
                        // This endpoint uses plId and plTitle as keys, unlike the Id and Title
                        // keys of the other two lists.
                        sendProgramLevel = programLevelObject.getInt("plId");
                        Log.d(TAG, "541 line plId: "+sendProgramLevel);
                    } catch (JSONException ne) {
                        ne.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // plTitle and plId are read from the same object, keeping names and ids
                        // aligned by index.
                        programLevelNameSpList.add(jsonObject.getString("plTitle"));
                        programLevelIdSpList.add(jsonObject.getInt("plId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_spinner_item, programLevelNameSpList);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addAcSpProgramLevel.setAdapter(stringArrayAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        programLevelReqQue.add(jsonArrayRequest);
    }

    /**
     * Each opening of the screen made its own three queues: their threads end with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        universityReqQue.stop();
        degreeReqQue.stop();
        programLevelReqQue.stop();
    }

}
