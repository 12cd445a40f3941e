/*
 * Shows a class's student list for marking attendance, with present, absent and unmarked totals.
 * onCreateView reads the class id and subject name from the arguments set by NewInstance, then
 * POSTs the class id with Volley. The response listener turns the JSON array into
 * AttendanceTabStudentListModel rows, deriving a label, a background code and a formatted time for
 * each. It then builds a TeacherAttendanceTabAdapter over the shared list. The adapter reports
 * counts back through the OnAttendanceStatusChangeListener methods, which write them into the
 * three total TextViews. The request queue lives with the view and is stopped in onDestroyView.
 */
package isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.Adapter.TeacherAttendanceTabAdapter;
import isp.asimjunaid.ispmultanportal.Teacher.Model.AttendanceTabStudentListModel;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceTabFragment extends Fragment implements TeacherAttendanceTabAdapter.OnAttendanceStatusChangeListener {
    private static final String TAG = "tchTabFrg";
    /**
     * Each load's answer replaces the rows, also when the view is created again for this instance.
     */
    private List<AttendanceTabStudentListModel> attendanceTabStudentListModelList = new ArrayList<>();
    private TeacherAttendanceTabAdapter adapter;
    private RecyclerView teacherAttTabRecyclerView;
    private TextView presentValue,absentValue,unmarkedValue;
    private MyConstants myConstants;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    /**
     * Scratch fields overwritten for every row inside the response loop; each row's time is copied
     * into its model before the next row starts, so after a load they hold only the last row's
     * values.
     */
    private String attendanceTime;
    private String convertedTime;

    private String subjectName;
    /**
     * The key constants hold the same text as the literals onCreateView reads with, "subjectName"
     * and "unId", so a change to one must be made to the other.
     */
    private static final String KEY_SUBJECT_NAME = "subjectName";

    private String unId;
    private static final String KEY_CLASS_ID = "unId";

    public TeacherAttendanceTabFragment() {
    }

    /**
     * Puts the arguments in a Bundle so they come back when the system recreates the fragment; use
     * this instead of the empty constructor, because without arguments onCreateView sends no
     * request.
     */
    public static TeacherAttendanceTabFragment NewInstance(String unId, String subjectName) {
        TeacherAttendanceTabFragment teacherAttendanceTab = new TeacherAttendanceTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_ID, unId);
        bundle.putString(KEY_SUBJECT_NAME, subjectName);
        teacherAttendanceTab.setArguments(bundle);
        return teacherAttendanceTab;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.teacher_attendance_tab, container, false);
        myConstants = new MyConstants();
        // A new queue is made on every view creation, before the argument check, so onDestroyView
        // always has one to stop.
        requestQueue= Volley.newRequestQueue(getContext());
        teacherAttTabRecyclerView = view.findViewById(R.id.teacherAttTabRecyclerView);
        presentValue = view.findViewById(R.id.presentValue);
        absentValue = view.findViewById(R.id.absentValue);
        unmarkedValue = view.findViewById(R.id.unmarkedValue);
        // Without arguments the title is not set, progressDialog stays null and no adapter is
        // attached, so the list and the totals stay empty.
        if (getArguments() != null) {
            unId = getArguments().getString("unId");
            subjectName = getArguments().getString("subjectName");
            getActivity().setTitle(subjectName);
            Log.d(TAG, "onCreateView: line 74 "+unId);
            // The dialog must exist before getStudentListForAttendance runs, because that method
            // shows it at once.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please Wait.....");
            getStudentListForAttendance();
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new queue when the view is created again.
        requestQueue.stop();
    }

    /**
     * Sends one POST carrying the class id as form field CLASSID. Volley runs both listeners on
     * the main thread, so they can touch views directly. Each call rebuilds the whole list from
     * the answer.
     */
    private void getStudentListForAttendance(){
        progressDialog.show();
        // Not cancelable, so only the response or error listener closes it.
        progressDialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Teacher/InCampus_Attendance_Tab",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d(TAG, "onResponse: "+response);
                        // Cleared before parsing so that a repeated load does not append to the
                        // old rows.
                        attendanceTabStudentListModelList.clear();
                        try {
                            //converting the string to json array object
                            JSONArray jsonArray = new JSONArray(response);
                            Log.d(TAG, "length: line 91 "+jsonArray.length());
                            //traversing through all the object
                            for (int i = 0; i < jsonArray.length(); i++) {

                                //getting student object from json array
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing key or a wrong type throws JSONException and stops the
                                // loop; rows added before it stay and the adapter is still set
                                // below, so a bad row cuts the list short instead of emptying it.
                                AttendanceTabStudentListModel studentListModel = new AttendanceTabStudentListModel();
                                studentListModel.setStRegID(jsonObject.getDouble("StRegID"));
                                studentListModel.setClassId(jsonObject.getDouble("ClassId"));
                                studentListModel.setStudentId(jsonObject.getDouble("StudentId"));
                                studentListModel.setPortalId(jsonObject.getInt("PortalId"));
                                studentListModel.setStudentRegNO(jsonObject.getString("StudentRegNO"));
                                studentListModel.setStudentName(jsonObject.getString("StudentName"));
                                studentListModel.setStudentFName(jsonObject.getString("StudentFName"));
                                studentListModel.setAttendanceStatus(jsonObject.getInt("AttendanceStatus"));
                                // The background code copies the status for 0, 2 and 3. For
                                // example, status 2 gives bgColor 2 and the label Present, while a
                                // status such as 1 keeps bgColor 0 and a null label.
                                int attStatus = jsonObject.getInt("AttendanceStatus");
                                if (attStatus==0){
                                    studentListModel.setBgColor(0);
                                }else if (attStatus==2){
                                    studentListModel.setBgColor(2);
                                }else if (attStatus==3){
                                    studentListModel.setBgColor(3);
                                }
                                attendanceTime=jsonObject.getString("AttendanceTime");

                                if (jsonObject.getInt("AttendanceStatus") == 0){
                                    studentListModel.setAttendanceStatusString("Unmarked");
                                }else if (jsonObject.getInt("AttendanceStatus") == 2){
                                    studentListModel.setAttendanceStatusString("Present");
                                }else if (jsonObject.getInt("AttendanceStatus") == 3){
                                    studentListModel.setAttendanceStatusString("Absent");
                                }
                                // a JSON null comes back from getString as the text "null"
                                if (attendanceTime==null || jsonObject.isNull("AttendanceTime")){
                                    convertedTime="Unchecked";
                                }else{
                                    // A value ending in T14:05:00 parses and then prints as 02:05
                                    // PM, with the AM/PM marker taken from the default locale.
                                    // parse stops after the seconds, so trailing text such as
                                    // fractions is ignored, but a different layout throws
                                    // ParseException and gives No Time.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date newDate = null;
                                    try {
                                        newDate = format.parse(attendanceTime);
                                        // The Timestamp holds the same millisecond value as the
                                        // parsed Date, so formatting it gives the same clock text.
                                        java.sql.Timestamp st = new java.sql.Timestamp(newDate.getTime());
                                        format = new SimpleDateFormat("hh:mm a");
                                        convertedTime = format.format(st);
                                    } catch (ParseException e) {
                                        convertedTime="No Time";
                                        e.printStackTrace();
                                    }}

                                // Every branch above sets convertedTime, so each row gets its own
                                // time and never the previous row's.
                                studentListModel.setAttendanceTime(convertedTime);
                                Log.d(TAG, "inserted name: "+studentListModel.getStudentName()+" inserted time: "+studentListModel.getAttendanceTime());
                                attendanceTabStudentListModelList.add(studentListModel);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "catch :123 "+e.toString());
                        }
                        //creating adapter object and setting it to recyclerview
                        setAdapterAttendanceTabList();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog is closed and a toast says so.
                        // No adapter is set and the list stays empty.
                        progressDialog.dismiss();
                        Toast.makeText(progressDialog.getContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // unId comes from the arguments; Volley sends this map as a form-encoded request
                // body.
                params.put("CLASSID", unId);
                return params;
            }
        };

        //adding volley the stringRequest
        requestQueue.add(stringRequest);

    }
    /**
     * Builds a new adapter over the same list object on every load, including an empty list after
     * a parse failure. The adapter receives this fragment as its listener, so it can push totals
     * into the three TextViews.
     */
    private void setAdapterAttendanceTabList(){
        adapter = new TeacherAttendanceTabAdapter(getContext(),attendanceTabStudentListModelList,this);
        teacherAttTabRecyclerView.setHasFixedSize(true);
        teacherAttTabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        teacherAttTabRecyclerView.setAdapter(adapter);
    }

    @Override
    public void TotalAbsent(int count) {
        // Writes the count as plain digits, so 7 shows as "7"; the TextView is the one bound in
        // onCreateView.
        absentValue.setText(String.valueOf(count));
    }

    @Override
    public void TotalPresent(int count) {
        // Same as the absent total, for the present count.
        presentValue.setText(String.valueOf(count));
    }

    @Override
    public void TotalUnmarked(int count) {
        // Same as the other totals, for students still unmarked.
        unmarkedValue.setText(String.valueOf(count));

    }
}
