/*
 * Fetches the timetable for the teacher named by the userName argument and lists it. onCreateView
 * reads the argument, builds a blocking progress dialog and queues one Volley POST. The response
 * callback parses the JSON array into TeacherTimeTableModel rows in the shared list and reformats
 * both time fields with convertTime. It then always rebuilds the RecyclerView adapter from that
 * list. A failed request only dismisses the dialog and shows a toast; nothing is retried.
 */
package isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import isp.asimjunaid.ispmultanportal.Teacher.Adapter.TeacherTimeTableAdapter;
import isp.asimjunaid.ispmultanportal.Teacher.Model.TeacherTimeTableModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the teacher's classes in a single POST and shows them in a list.
 */
public class TeacherTimetableFragment extends Fragment {
    private static final String TAG = "tchTimeFrg";
    /**
     * Kept across responses and cleared at the start of each one, so a repeated load replaces the
     * rows instead of appending to them.
     */
    private List<TeacherTimeTableModel> teacherTimeTableModelList = new ArrayList<>();
    private RecyclerView teacherTimeTableRecyclerView;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;

    private String userName;
    /**
     * Argument key shared by NewInstance and onCreateView; both sides must use it for the name to
     * arrive.
     */
    private static final String KEY_USER_NAME = "userName";

    public TeacherTimetableFragment() {
    }

    /**
     * Use this rather than the empty constructor, because without the argument onCreateView sends
     * no request and the list stays empty.
     */
    public static TeacherTimetableFragment NewInstance(String userName) {
        TeacherTimetableFragment teacherTimetableFragment = new TeacherTimetableFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_NAME, userName);
        teacherTimetableFragment.setArguments(bundle);
        return teacherTimetableFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.teacher_timetable_fragment, container, false);
        getActivity().setTitle("Time Table");
        // A new request queue is created every time the view is built, using the fragment's
        // context.
        requestQueue = Volley.newRequestQueue(getContext());
        teacherTimeTableRecyclerView = view.findViewById(R.id.teacherTimeTableRecyclerView);
        // Without arguments no dialog is created and no request is queued. getTeacherTimeTable
        // relies on progressDialog having been set here first.
        if (getArguments() != null) {
            userName = getArguments().getString(KEY_USER_NAME);
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please Wait.....");
            getTeacherTimeTable();
        }
        return view;
    }

    private void getTeacherTimeTable() {
        // Made not cancelable so the user can't dismiss it while the request is pending; only the
        // two callbacks below dismiss it.
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Teacher/TimeTable",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d(TAG, "onResponse: " + response);
                        teacherTimeTableModelList.clear();
                        // One try spans the whole loop. A missing key or an unparsable time stops
                        // it at that row, the rows already added are kept, and the adapter below
                        // still shows them.
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TeacherTimeTableModel timeTableModel = new TeacherTimeTableModel();
                                // IDs arrive as JSON numbers and are read as doubles. getDouble
                                // and getString throw JSONException when a key is absent.
                                timeTableModel.setCurrentID(jsonObject.getDouble("CurrentID"));
                                timeTableModel.setUnid(jsonObject.getString("Unid"));
                                timeTableModel.setClassRoomID(jsonObject.getDouble("ClassRoomID"));
                                timeTableModel.setInstructorID(jsonObject.getDouble("InstructorID"));
                                timeTableModel.setSemesterNo(jsonObject.getString("SemesterNo"));
                                timeTableModel.setCourseName(jsonObject.getString("CourseName"));
                                timeTableModel.setClassRoomName(jsonObject.getString("ClassRoomName"));
                                timeTableModel.setSubjectName(jsonObject.getString("SubjectName"));
                                timeTableModel.setSections(jsonObject.getString("Sections"));
                                timeTableModel.setSemesterNo1(jsonObject.getString("SemesterNo1"));
                                timeTableModel.setClassPaperDate(jsonObject.getString("ClassPaperDate"));
                                timeTableModel.setClassPaperDate2(jsonObject.getString("ClassPaperDate2"));
                                // Times and Times2 arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as hh:mm a.
                                timeTableModel.setTimes(convertTime(jsonObject.getString("Times")));
                                timeTableModel.setTimes2(convertTime(jsonObject.getString("Times2")));
                                timeTableModel.setDays(jsonObject.getString("Days"));
                                timeTableModel.setTeacherName(jsonObject.getString("TeacherName"));
                                // These three flags are read with getInt, which fails the row when
                                // the value can't be read as a number.
                                timeTableModel.setClassInCampus(jsonObject.getInt("ClassInCampus"));
                                timeTableModel.setAllowedForAttendance(jsonObject.getInt("AllowedForAttendance"));
                                timeTableModel.setButtonFlag(jsonObject.getInt("buttonFlag"));
                                teacherTimeTableModelList.add(timeTableModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "catch: " + e.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.d(TAG, "catch: " + e.toString());
                        }
                        // Runs after success and after either parse failure, so an empty or bad
                        // response still leaves a list on screen, possibly an empty one.
                        setAdapterTimeTableList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The toast uses the dialog's context, which was taken from the fragment's
                        // context in onCreateView.
                        Toast.makeText(progressDialog.getContext(), "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these params into the POST body under the key USERNAME.
                Map<String, String> params = new HashMap<>();
                params.put("USERNAME", userName);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Parses with a 24-hour pattern and formats with a 12-hour one plus the AM/PM marker, both in
     * the default locale. A time part of 14:05:00 becomes 02:05 PM, and 00:30:00 becomes 12:30 AM.
     * Text that doesn't match throws ParseException, which the response callback catches.
     */
    private String convertTime(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return new SimpleDateFormat("hh:mm a").format(format.parse(time));
    }

    private void setAdapterTimeTableList() {
        // A new adapter is built on each call, so the RecyclerView reflects the list as it stands
        // after the latest response.
        TeacherTimeTableAdapter adapter = new TeacherTimeTableAdapter(getActivity(), teacherTimeTableModelList);
        // Tells RecyclerView that its own size doesn't depend on the adapter's contents.
        teacherTimeTableRecyclerView.setHasFixedSize(true);
        teacherTimeTableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        teacherTimeTableRecyclerView.setAdapter(adapter);
    }
}
