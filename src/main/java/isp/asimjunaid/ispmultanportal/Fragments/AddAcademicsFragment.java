/*
 * Form screen where a student enters one academic record and picks a PDF or ZIP file for it. On
 * creation it fills the year and type spinners locally. It then fetches university, degree and
 * program-level lists from a web API as a chained sequence, behind a progress dialog the user
 * cannot dismiss. Spinner listeners store the chosen server ids in fields. The type spinner
 * switches flagForType between Annual (marks required) and Semester (CGPA required, marks
 * optional). Both buttons run myChecks, which validates the entries and, when they pass, copies
 * trimmed values into the sa* fields and opens a file chooser; onActivityResult then shows the
 * chosen file's name and resolves a file-system path into resultedFile.
 */
package isp.asimjunaid.ispmultanportal.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.AcadmicNetwork.FileUploaderContractA;
import isp.asimjunaid.ispmultanportal.AcadmicNetwork.FileUploaderPresenterA;
import isp.asimjunaid.ispmultanportal.AcadmicPicker.FileContractA;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the file-picker view contract and the upload view contract, so a presenter can
 * call back into it for paths, permissions, progress and completion; setUploadProgress and
 * uploadCompleted are the callbacks here that touch the UI.
 */
public class AddAcademicsFragment extends Fragment implements FileContractA.View, FileUploaderContractA.View {

    /**
     * Factory with no arguments; nothing is read from a Bundle, so all state comes from the views
     * and the server responses.
     */
    public static AddAcademicsFragment newInstance() {
        return new AddAcademicsFragment();
    }

    private static final String TAG = "addAcadTAG";
    private Spinner spUniversity, spProgramLevel, spDegree, spYear, spType;
    private LinearLayout marksLayout,gpaLayout;
    private Button btAcChooseFile, btAcUpload;
    private EditText acRegNo, acRollNo, addObtainedMarks, addMaximumMarks, addMaximumCGPA, addObtainedCGPA;
    private TextView selectFileName, txtShowProgress, txtMaxCGPA, txtObtainCGPA,txtMaxMarks, txtObtainMarks;

    /**
     * Mode switch set by the type spinner: 0 for Annual, 1 for Semester. It starts at 0, which
     * matches the first entry of typeList, and decides which branch of myChecks validates the
     * form.
     */
    private int flagForType = 0;

    /**
     * Display titles and their server ids are kept in parallel lists: each response element
     * appends its title and then its id, so a spinner position indexes both, and the listeners
     * look up the id by that position.
     */
    private List<String> universitySpModelList = new ArrayList<>();
    private List<String> universitySpModelIdList = new ArrayList<>();
    private List<String> degreeModelList = new ArrayList<>();
    private List<String> degreeIdList = new ArrayList<>();
    private List<String> programLevelList = new ArrayList<>();
    private List<String> programLevelIdList = new ArrayList<>();
    /**
     * yearList is filled in onCreateView; typeList holds the two fixed mode labels.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();

    /**
     * Trimmed form values copied in by addDataToVariable, plus the ids and year saved by the
     * spinner listeners (saUni, plId, saDegree, saPassYear).
     */
    private String StRegId,
            saUni,
            plId,
            saDegree,
            saPassYear,
            saMMarks,
            saOMarks,
            saRegNo,
            saMCGPA,
            saOCGPA,
            saRollNo;

    /**
     * Numeric results of parsing in myChecks: the CGPA pair is parsed as double and the marks pair
     * as int, while currentYear is the starting point of the year list.
     */
    private double obIntCGPA, maxIntCGPA;  private int currentYear, obIntMarks, maxIntMarks;
    /**
     * Raw, untrimmed text read from the fields at the start of every myChecks call.
     */
    private String obtainedCGPA, maximumCGPA, obtainedMarks, maximumMarks, rollNumber, registrationNo;

    private ProgressDialog progressDialog;
    /**
     * Label shown for the picked file, taken from the provider's display-name column or from the
     * last segment of a file URI.
     */
    private String displayName = null;
    private Uri filePath;
    /**
     * Request code passed with the chooser intent and checked in onActivityResult to recognise its
     * result.
     */
    private int PICK_PDF_REQUEST = 1;
    /**
     * Local file built from the resolved path of the picked item; it is only reassigned when that
     * path lookup succeeds, so a failed pick leaves the previous value in place.
     */
    File resultedFile;

    /**
     * Each of the three lookups is added to its own Volley queue, created in onCreateView before
     * the first request is sent.
     */
    private RequestQueue universityReqQue,degreeReqQue,programLevelReqQue;
    private MyConstants myConstants;

    private FileUploaderPresenterA mUploaderPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_academics_fragment, container, false);

        getActivity().setTitle("Add Academics");
        spUniversity = rootView.findViewById(R.id.spUniversity);
        spProgramLevel = rootView.findViewById(R.id.spProgramLevel);
        spDegree = rootView.findViewById(R.id.spDegree);
        spYear = rootView.findViewById(R.id.spYear);
        spType = rootView.findViewById(R.id.spType);

        gpaLayout = rootView.findViewById(R.id.gpaLayout);
        marksLayout = rootView.findViewById(R.id.marksLayout);

        selectFileName = rootView.findViewById(R.id.selectFileName);

        txtMaxCGPA = rootView.findViewById(R.id.txtMaxCGPA);
        txtObtainCGPA = rootView.findViewById(R.id.txtObtainCGPA);
        txtMaxMarks = rootView.findViewById(R.id.txtMaxMarks);
        txtObtainMarks = rootView.findViewById(R.id.txtObtainMarks);
        btAcUpload = rootView.findViewById(R.id.btAcUpload);
        btAcChooseFile = rootView.findViewById(R.id.btAcChooseFile);
        acRollNo = rootView.findViewById(R.id.acRollNo);
        acRegNo = rootView.findViewById(R.id.acRegNo);
        addObtainedMarks = rootView.findViewById(R.id.addObtainedMarks);
        addMaximumMarks = rootView.findViewById(R.id.addMaximumMarks);
        addMaximumCGPA = rootView.findViewById(R.id.addMaximumCGPA);
        addObtainedCGPA = rootView.findViewById(R.id.addObtainedCGPA);
        txtShowProgress = rootView.findViewById(R.id.txtShowProgress);

        // For current year Y the list holds Y, Y-1, ..., Y-59 (60 entries); position 0 is Y, so
        // the current year is the spinner's initial choice.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        for (int i = 0; i < 60; i++) {
            int newCurrentYear = currentYear - i;
            yearList.add(String.valueOf(newCurrentYear));
        }

        // The exact strings "Annual" and "Semester" are compared in the type listener below, so a
        // change here has to be matched there.
        typeList.add("Annual");
        typeList.add("Semester");
        ArrayAdapter<String> ad = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, typeList);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(ad);

        universityReqQue = Volley.newRequestQueue(getContext());
        degreeReqQue = Volley.newRequestQueue(getContext());
        programLevelReqQue = Volley.newRequestQueue(getContext());
        myConstants = new MyConstants();
        // The dialog cannot be cancelled by the user. Only the program-level success handler or
        // any of the three error handlers dismisses it, so it stays up until the whole chain
        // finishes or one request fails.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Getting Information From Server Please Wait...");
        progressDialog.show();

        // Loads universities, then degrees, then program levels in sequence
        getUniversitiesDetail();

        // The year adapter is set right after the chain starts, so years are available before any
        // server response arrives.
        ArrayAdapter<String> adapterYear = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, yearList);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(adapterYear);

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the year text itself, not an index; the first position yields the current
                // year as a string.
                saPassYear = parent.getItemAtPosition(position).toString();
                Toast.makeText(getContext(), saPassYear, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spUniversity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are filled before the adapter is set in the response handler, so by
                // the time a selection is reported the position is valid in the id list.
                Log.d(TAG, "onItemSelected: id is " + universitySpModelIdList.get(position));
                saUni = universitySpModelIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDegree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: id is " + degreeIdList.get(position));
                saDegree = degreeIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spProgramLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: id is " + programLevelIdList.get(position));
                plId = programLevelIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Annual hides the CGPA inputs and marks the marks labels as required with an
                // asterisk. Semester shows the CGPA inputs and drops the asterisk, because
                // myChecks then treats marks as optional.
                if (spType.getSelectedItem().equals("Annual")) {
                    Toast.makeText(getContext(), "Annual is selected", Toast.LENGTH_LONG).show();
                    gpaLayout.setVisibility(View.GONE);
                    txtObtainMarks.setText("Add Obtained Marks *");
                    txtMaxMarks.setText("Add Maximum Marks *");
                    flagForType = 0;
                }
                if (spType.getSelectedItem().equals("Semester")) {
                    Toast.makeText(getContext(), "Semester is selected", Toast.LENGTH_LONG).show();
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

        // Choosing a file is gated by validation: the chooser opens only from inside myChecks,
        // after every check passes.
        btAcChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myChecks();
            }
        });

        // The upload button is revealed by a successful myChecks. Pressing it runs the same
        // validation again, which on success opens the chooser again, and then shows the ready
        // toast whether or not the checks passed.
        btAcUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myChecks();
                Toast.makeText(getContext(), "Ready to Upload", Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    /**
     * Accepts any type in setType but narrows the offer to PDF and ZIP through EXTRA_MIME_TYPES;
     * ACTION_GET_CONTENT hands the picked URI back to onActivityResult under PICK_PDF_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/zip"});
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }

    /**
     * Copies the trimmed field text into the sa* fields and reads the student's registration id
     * from shared preferences. It runs only after myChecks passes, so the copied values are the
     * validated ones; empty optional fields are copied as empty strings.
     */
    private void addDataToVariable() {

        StRegId = SharedPrefManager.getInstance(getContext()).userStRegID();
        saRegNo = acRegNo.getText().toString().trim();
        saOCGPA = addObtainedCGPA.getText().toString().trim();
        saMCGPA = addMaximumCGPA.getText().toString().trim();
        saOMarks = addObtainedMarks.getText().toString().trim();
        saMMarks = addMaximumMarks.getText().toString().trim();
        saRollNo = acRollNo.getText().toString().trim();
    }

    /**
     * Validates the form for the current mode. Empty fields are checked in order (roll number,
     * registration number, then that mode's required values), and only the first empty one gets an
     * error and focus. TextUtils.isEmpty counts spaces as text, so a spaces-only marks entry
     * passes this step; because the text is not trimmed, parseInt then rejects it.
     */
    private void myChecks() {
        rollNumber = acRollNo.getText().toString();
        registrationNo = acRegNo.getText().toString();
        obtainedMarks = addObtainedMarks.getText().toString();
        maximumMarks = addMaximumMarks.getText().toString();
        maximumCGPA = addMaximumCGPA.getText().toString();
        obtainedCGPA = addObtainedCGPA.getText().toString();

        if (flagForType == 0) {
            if (TextUtils.isEmpty(rollNumber)) {
                acRollNo.setError("Please Enter Your Roll Number");
                acRollNo.requestFocus();
            } else if (TextUtils.isEmpty(registrationNo)) {
                acRegNo.setError("Please Enter Your Registration Number");
                acRegNo.requestFocus();
            } else if (TextUtils.isEmpty(obtainedMarks)) {
                addObtainedMarks.setError("Add obtained Marks");
                addObtainedMarks.requestFocus();
            } else if (TextUtils.isEmpty(maximumMarks)) {
                addMaximumMarks.setError("Add Maximum Marks");
                addMaximumMarks.requestFocus();
            } else {
                // This toast only confirms that no required field is empty; the numeric checks
                // below can still reject the entry.
                Toast.makeText(getContext(), "All checks ok", Toast.LENGTH_LONG).show();
                // Marks must parse as int. A parse failure goes to the catch, which shows "Wrong
                // inputs", and the chooser does not open.
                try {
                    obIntMarks = Integer.parseInt(obtainedMarks);
                    maxIntMarks = Integer.parseInt(maximumMarks);
                    // Equal values pass, e.g. 500 of 500. Entering 520 of 500 flags both fields
                    // and stops before the chooser.
                    if (obIntMarks > maxIntMarks) {
                        Toast.makeText(getContext(), "Wrong inputs", Toast.LENGTH_LONG).show();
                        addObtainedMarks.setError("Please check values again");
                        addMaximumMarks.setError("Please check values again");
                    } else {
                        Log.d(TAG, "myChecks: 0 " + obIntMarks + "  " + maxIntMarks);
                        // The button is revealed and the values are copied before the chooser
                        // opens, so the sa* fields are already set when a file comes back.
                        btAcUpload.setVisibility(View.VISIBLE);
                        addDataToVariable();
                        showFileChooser();
                    }

                }catch (NumberFormatException e){
                    Toast.makeText(getContext(), "Wrong inputs", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        } else if (flagForType == 1) {
            if (TextUtils.isEmpty(rollNumber)) {
                acRollNo.setError("Please Enter Your Roll Number");
                acRollNo.requestFocus();
            } else if (TextUtils.isEmpty(registrationNo)) {
                acRegNo.setError("Please Enter Your Registration Number");
                acRegNo.requestFocus();
            } else if (TextUtils.isEmpty(obtainedCGPA)) {
                addObtainedCGPA.setError("Enter obtained CGPA");
                addObtainedCGPA.requestFocus();
            } else if (TextUtils.isEmpty(maximumCGPA)) {
                addMaximumCGPA.setError("Enter Maximum CGPA");
                addMaximumCGPA.requestFocus();
            } else {
                Toast.makeText(getContext(), "All checks ok", Toast.LENGTH_LONG).show();
                try {

                    // In Semester mode the marks are optional: an empty one counts as 0. Marks that
                    // are given, and both CGPA values, must be numeric to reach the chooser.
                    obIntMarks = TextUtils.isEmpty(obtainedMarks) ? 0 : Integer.parseInt(obtainedMarks);
                    maxIntMarks = TextUtils.isEmpty(maximumMarks) ? 0 : Integer.parseInt(maximumMarks);
                    obIntCGPA = Double.parseDouble(obtainedCGPA);
                    maxIntCGPA = Double.parseDouble(maximumCGPA);

                    // Empty marks become 0, and 0 > 0 is false, so missing marks never block a
                    // Semester entry. Marks that are given must still satisfy obtained <= maximum,
                    // e.g. 300 and 250 is rejected.
                    if (obIntMarks > maxIntMarks) {
                        Toast.makeText(getContext(), "Wrong inputs", Toast.LENGTH_LONG).show();
                        addObtainedMarks.setError("Please check values again");
                        addMaximumMarks.setError("Please check values again");
                    } else if (obIntCGPA > maxIntCGPA) {
                        Toast.makeText(getContext(), "Wrong inputs", Toast.LENGTH_LONG).show();
                        addObtainedCGPA.setError("Please check values again");
                        addMaximumCGPA.setError("Please check values again");
                        Log.d(TAG, "myChecks: 2");
                    } else {
                        btAcUpload.setVisibility(View.VISIBLE);
                        addDataToVariable();
                        showFileChooser();
                    }
                }catch (NumberFormatException e){
                    Toast.makeText(getContext(), "Wrong inputs", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser, and results that carry no URI.
        if (requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            String uriString = filePath.toString();
            // For a file URI, the File built from the whole URI string still yields the last path
            // segment as its name; a URI ending in /docs/result.pdf gives result.pdf.
            File myFile = new File(uriString);
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    // Queries every column of the picked item and takes DISPLAY_NAME from the
                    // first row. URIs with any other scheme leave the label unchanged, but they
                    // still go through the colour change and path lookup below.
                    cursor = getContext().getContentResolver().query(filePath, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        selectFileName.setText(displayName);
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();
                selectFileName.setText(displayName);
            }
            selectFileName.setTextColor(getResources().getColor(R.color.colorPBDrawableEndU));
            // A provider without a data column throws, and requireNonNull throws when it returns
            // no file-system path: either way the user is asked to pick again.
            try {
                String realPath = getRealPathFromUri(data.getData());
                Objects.requireNonNull(realPath);
                resultedFile = new File(realPath);
            } catch (Exception exp) {
                Toast.makeText(getContext(), "Select file again", Toast.LENGTH_LONG).show();
                exp.printStackTrace();
            }

        }
    }

    /**
     * First of three chained GETs. Its success handler starts the degree request before parsing
     * its own response, so the next request is already in flight while the university spinner
     * fills. An error shows a toast, dismisses the dialog and ends the chain, so the later
     * spinners stay empty.
     */
    private void getUniversitiesDetail(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.portal.example/api/E_Office_Student/University", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                getDegreeDetails();
                Log.d(TAG, "onResponse: " + response.toString());
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        universitySpModelList.add(jsonObject.getString("Title"));
                        // Ids are read as JSON numbers and stored through String.valueOf(double),
                        // so an Id of 3 is kept as "3.0". A field that fails to parse throws
                        // JSONException, which is printed, and the loop moves on to the next
                        // element.
                        universitySpModelIdList.add(String.valueOf(jsonObject.getDouble("Id")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item, universitySpModelList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spUniversity.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();
            }
        });
        universityReqQue.add(jsonArrayRequest);
    }

    /**
     * Second link, following the same pattern: it starts the program-level request on success and
     * fills the degree spinner, whose ids also become strings such as "5.0".
     */
    private void getDegreeDetails(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.portal.example/api/E_Office_Student/Degree", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                getProgramLevelDetails();
                Log.d(TAG, "onResponse: " + response.toString());
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        degreeModelList.add(jsonObject.getString("Title"));
                        degreeIdList.add(String.valueOf(jsonObject.getDouble("Id")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item, degreeModelList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDegree.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();
            }
        });
        degreeReqQue.add(jsonArrayRequest);
    }

    /**
     * Last link, and the only place the dialog is dismissed after a fully successful chain. It
     * reads the fields plId and plTitle, and getInt stores ids without a decimal part, e.g. "2".
     */
    private void getProgramLevelDetails(){
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.portal.example/api/E_Office_Student/Program_Level", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                Log.d(TAG, "onResponse: " + response.toString());
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        programLevelIdList.add(String.valueOf(jsonObject.getInt("plId")));
                        programLevelList.add(jsonObject.getString("plTitle"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item, programLevelList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spProgramLevel.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();
            }
        });
        programLevelReqQue.add(jsonArrayRequest);
    }
    
    /**
     * Resolves a content URI to a file-system path by asking the provider for the MediaStore DATA
     * column and reading it from the first row. It returns whatever that column holds, and the
     * finally block closes the cursor whether the lookup returns or throws.
     */
    @Override
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContext().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void openSettings() {

    }

    @Override
    public boolean checkPermission() {
        return false;
    }

    @Override
    public void showPermissionDialog(boolean show) {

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
    public void showErrorMessage(String error) {

    }

    /**
     * Shows the percentage reported by the uploader; a value of 42 displays "Uploading ...42%".
     */
    @Override
    public void setUploadProgress(int progress) {
        txtShowProgress.setText("Uploading ..."+ String.valueOf(progress) + "%");
    }

    /**
     * Takes the server reply from shared preferences, where it is stored under the academic upload
     * key, rather than from an argument, and shows it in a short toast.
     */
    @Override
    public void uploadCompleted() {
        String uploadResponse = SharedPrefManager.getInstance(getContext()).getUploadFileResponseResultAcademic();
        Log.d(TAG, "uploadCompleted: "+uploadResponse);
        Toast.makeText(getContext(), uploadResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorDialog() {

    }
}
