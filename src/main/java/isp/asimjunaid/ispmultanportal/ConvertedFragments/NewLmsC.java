package isp.asimjunaid.ispmultanportal.ConvertedFragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.TimeLineAdapter;
import isp.asimjunaid.ispmultanportal.Model.NewLMSInnerModel;
import isp.asimjunaid.ispmultanportal.Model.NewLMSOuterModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timeline of LMS content for one class id. Each item carries its own list of attachments and is
 * shown through TimeLineAdapter.
 */
public class NewLmsC extends Fragment {

    private TextView newLmsTxtNoData;
    private LinearLayout newLMSMainLinear;
    private String unId = null;
    private RequestQueue requestQueue;
    private static final String TAG = "timTagC";

    private RecyclerView newLmsTimelineRV;
    private List<NewLMSOuterModel> newLMSOuterModelList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private MyConstants myConstants;

    /**
     * The order here is the order the permissions are asked for. The result comes back under
     * REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /*
     * REQUEST CODE USED WHEN ASKING FOR THE PERMISSIONS ABOVE
     * */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public NewLmsC() {
    }

    /**
     * The key "Unid" must match the one read in onCreateView.
     */
    public static NewLmsC NewInstance(String unId) {
        NewLmsC newLmsC = new NewLmsC();
        Bundle bundle = new Bundle();
        bundle.putString("Unid", unId);
        newLmsC.setArguments(bundle);
        return newLmsC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c_new_lms_fragment, container, false);
        myConstants = new MyConstants();
        getActivity().setTitle("TimeLine");

        newLmsTimelineRV = view.findViewById(R.id.newLmsTimelineRV);
        newLmsTxtNoData = view.findViewById(R.id.newLmsTxtNoData);
        newLMSMainLinear = view.findViewById(R.id.newLMSMainLinear);
        // INITIALIZE HERE TO USE THIS LATER
        requestQueue = Volley.newRequestQueue(getContext());
        // CHECK AND VERIFY STORAGE AND CAMERA PERMISSIONS
        verifyStoragePermissions(getActivity());
        // There is no catch here, so the fragment must be created through NewInstance or
        // getArguments() is null.
        unId = getArguments().getString("Unid");

        // With no id, no request is made and the adapter is never attached, so the list stays
        // empty.
        if (unId != null) {
            //CREATE A PROGRESS DIALOUG TO SHOW TO USER
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please Wait.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // PASS UNID TO METHOD , ROUTE TO METHOD
            getTimeLIneData(unId);
        }
        return view;
    }

    private void getTimeLIneData(String unId) {
        //CREATE THE TIMELINE URL FOR THIS CLASS
        String url = "https://lms.campus.example/api/LMS_Student/TimeLine_V3/" + unId;
        Log.d(TAG, "url " + url);
        //CREATE A REQUEST TO MAKE API CALL  JSON ARRAY REQUEST
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                Log.d(TAG, "Fragment NewLMS_C onResponse: " + response);

                // The view is made anew when Back returns to this page, and the list is filled afresh.
                newLMSOuterModelList.clear();
                // Each item is parsed on its own. A bad field or date skips only that item, and
                // the rest are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject jsonObject = response.getJSONObject(i);
                        // CREATE AN OBJECT OF OUTER MODEL TO APPEND DATA
                        NewLMSOuterModel newLMSOuterModel = new NewLMSOuterModel();

                        // DIRECT APPEND

                        newLMSOuterModel.setContentId(jsonObject.getString("contentId"));
                        newLMSOuterModel.setContentTitle(jsonObject.getString("contentTitle"));
                        newLMSOuterModel.setContentTypeId(jsonObject.getString("contentTypeId"));
                        newLMSOuterModel.setContentInstruction(jsonObject.getString("contentInstruction"));

                        // HANDLE DATE VALIDATIONS HERE
                        String getDate = jsonObject.getString("contentPublishedAt");
                        // PARSE TO DATE (the server writes English month names, whatever the phone's language)
                        Date mSqlDate = new SimpleDateFormat("MMM d yyyy HH:mma", Locale.ENGLISH).parse(getDate);
                        Timestamp mTimeStamp = new Timestamp(mSqlDate.getTime());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
                        String newDate = dateFormat.format(mTimeStamp);
                        newLMSOuterModel.setContentPublishedAt(newDate);


                        newLMSOuterModel.setContentPublishedOn(jsonObject.getString("contentPublishedOn"));
                        newLMSOuterModel.setContentPublishedDueDate(jsonObject.getString("contentPublishedDueDate"));
                        newLMSOuterModel.setContentVideoUrl(jsonObject.getString("contentVideoUrl"));
                        // SET CLASS ID
                        newLMSOuterModel.setClassId(unId);
                        //NOW EXTRACT DATA CONTAIN arright attatchments
                        //CREATE A NEW LIST TO APPEND ATTACTMENT DATA
                        List<NewLMSInnerModel> newLMSInnerModelList = new ArrayList<>();
                        // The key spelling "attatchments" must match the response. A missing array
                        // drops the whole item, not just its attachments.
                        JSONArray jsonArray = jsonObject.getJSONArray("attatchments");

                        for (int a = 0; a < jsonArray.length(); a++) {
                            NewLMSInnerModel newLMSInnerModel = new NewLMSInnerModel();
                            newLMSInnerModel.setFilName(jsonArray.getJSONObject(a).getString("filName"));
                            newLMSInnerModel.setFilYear(jsonArray.getJSONObject(a).getString("filYear"));
                            newLMSInnerModel.setFilMonth(jsonArray.getJSONObject(a).getString("filMonth"));
                            newLMSInnerModel.setFilDay(jsonArray.getJSONObject(a).getString("filDay"));

                            newLMSInnerModel.setFilDirectory(jsonArray.getJSONObject(a).getString("filDirectory"));
                            Log.d(TAG, "inner added");
                            //APPEND TO THE ATTACHMENT LIST
                            newLMSInnerModelList.add(newLMSInnerModel);

                        }
                        // SET THE ATTACHMENT LIST ON THE OUTER MODEL
                        newLMSOuterModel.setNewLMSInnerModelList(newLMSInnerModelList);

                        Log.d(TAG, "outer added");
                        //AGAIN ADD TO RECYCLEVIEW DATA
                        newLMSOuterModelList.add(newLMSOuterModel);
                    } catch (JSONException ex) {
                        Log.d(TAG, "catch here ");
                        // CATCH AN EXEPTION IF FACES AND PRINT STACK TRACE
                        ex.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Runs once, after the loop, even when every item failed or the array was empty.
                setTimeLineAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed. No adapter is attached.
                progressDialog.dismiss();
            }
        });
        //FINALY ADDING OUR REQUEST TO THIS LINE
        requestQueue.add(jsonArrayRequest);
    }


    // METHOD TO SETUP ADAPTER AND POPULATE DATA TO NEED TO IT...
    private void setTimeLineAdapter() {

        // NOW CREATE OBJCT OF ADAPTER CLASS
        TimeLineAdapter timeLineAdapter = new TimeLineAdapter(getContext(), newLMSOuterModelList);
        //THEN APPLY LAYOUT TO MANE RECICLERVIEW USING
        newLmsTimelineRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // THEN
        newLmsTimelineRV.setAdapter(timeLineAdapter);
    }

    /*
     * CHECKS WRITE STORAGE, READ STORAGE AND CAMERA PERMISSIONS
     * AND REQUESTS THEM ALL IF ANY ONE IS NOT GRANTED
     * */
    public static void verifyStoragePermissions(Activity activity) {
        // CHECK FOR WRITE STORAGE PERMISSION AND READ MODE THERIZE
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (writePermission != PackageManager.PERMISSION_GRANTED || readExternalStoragePermission != PackageManager.PERMISSION_GRANTED || cameraStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
