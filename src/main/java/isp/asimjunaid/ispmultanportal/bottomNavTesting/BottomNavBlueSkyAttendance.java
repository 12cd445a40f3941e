/*
 * Shows a student's attendance list. onCreateView runs the session check, which can raise a
 * non-cancelable expired-session dialog but does not stop the rest, then inflates the view, builds
 * the Volley queue and calls getAttendanceData. That method parses the class array from the
 * arguments and queues one GET per class. Each response appends its rows to the shared
 * attendanceSubjectModelList and resets the RecyclerView adapter over the whole list, so the
 * screen fills in as answers arrive. A failed request shows a toast and adds nothing.
 */
package isp.asimjunaid.ispmultanportal.bottomNavTesting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import isp.asimjunaid.ispmultanportal.Adapter.AttendanceSubjectAdapter;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Model.AttendanceSubjectModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance screen. It checks the session first, then fetches the student's lecture attendance
 * for each class in the "iListSub" argument into attendanceSubjectModelList and lists them.
 */
public class BottomNavBlueSkyAttendance extends Fragment {
    private RecyclerView attendanceRecyclerView;
    private RequestQueue requestQueue;
    private MyConstants myConstants;
    /**
     * Every request's callback writes here, so rows from all classes pile up in the order the
     * responses arrive, which need not match the order of the classes in iListSub.
     */
    private List<AttendanceSubjectModel> attendanceSubjectModelList = new  ArrayList<>();

    /**
     * These literal keys must equal myConstants.regId and myConstants.iListSub, which
     * getAttendanceData reads.
     */
    public static BottomNavBlueSkyAttendance newInstance(String regId, String iListSub) {
        BottomNavBlueSkyAttendance bottomNavBlueSkyAttendance = new BottomNavBlueSkyAttendance();
        Bundle bundle = new Bundle();
        bundle.putString("regId", regId);
        bundle.putString("iListSub", iListSub);
        bottomNavBlueSkyAttendance.setArguments(bundle);
        return bottomNavBlueSkyAttendance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // check if app is expired or not
        try {
            // dateDifference results of -1 and 0 both get the same toast and dialog, and any other
            // value lets the screen open silently. Neither branch returns, so the view is still
            // built and the data still fetched behind the dialog.
            int status = new CompareTime(getContext()).dateDifference();

            if (status == -1) {
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(), "session expired");
                // Called after show, so the user cannot dismiss the dialog with Back or an outside
                // tap.
                expiredSessionDialog.setCancelable(false);
            }

            if (status == 0) {
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(), "session expired");
                expiredSessionDialog.setCancelable(false);
            }
        } catch (Exception e) {
            // Any exception from the session check is only printed, and the screen carries on as
            // if the session were valid.
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.bluesky_attendance_fragment, container, false);
        getActivity().setTitle("Attendance");
        // myConstants has to exist before getAttendanceData runs, because it supplies the argument
        // keys that method reads.
        myConstants = new MyConstants();
        requestQueue = Volley.newRequestQueue(getContext());
        attendanceRecyclerView = view.findViewById(R.id.attendanceRecyclerViewId);
        getAttendanceData();
        return view;
    }

    private void getAttendanceData() {
        // The list is cleared once, and each class's answer adds its rows to it.
        attendanceSubjectModelList.clear();
        try {
            // iListSub must be a JSON array of objects, each with an integer Unid. A parse
            // failure, or an element without Unid, throws and ends the loop, but requests already
            // queued for earlier classes still go out.
            JSONArray subjects = new JSONArray(getArguments().getString(myConstants.iListSub));
            for (int s = 0; s < subjects.length(); s++) {
                // For example, regId "123" and Unid 7 give a URL ending in
                // /Student_Attendance_Subject/123/7.
                getAttendanceData("https://lms.school.example/api/Attendance/Student_Attendance_Subject/"
                        + getArguments().getString(myConstants.regId) + "/" + subjects.getJSONObject(s).getInt("Unid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAttendanceData(String url) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Every field read below is required. The first row that lacks one or has the
                    // wrong type throws and ends this response's loop, but rows already added stay
                    // in the list.
                    for (int i = 0; i<response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        AttendanceSubjectModel attendance = new AttendanceSubjectModel();
                        attendance.setUnid(jsonObject.getInt("Unid"));
                        attendance.setLecture_Date(jsonObject.getString("Lecture_Date"));
                        attendance.setSubjectName(jsonObject.getString("SubjectName"));
                        attendance.setTeacherName(jsonObject.getString("TeacherName"));
                        attendance.setCreatedDate(jsonObject.getString("CreatedDate"));
                        attendance.setInCampusOnlineAttendance(jsonObject.getInt("InCampusOnlineAttendance"));
                        attendance.setContentToken(jsonObject.getInt("contentToken"));
                        attendance.setContentTitle(jsonObject.getString("contentTitle"));
                        attendance.setAttendanceDay(jsonObject.getInt("AttendanceDay"));
                        attendance.setPresent(jsonObject.getInt("Present"));
                        attendanceSubjectModelList.add(attendance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse failure. It builds a new layout manager and adapter
                // over the whole shared list after each response, so the list shows every class
                // answered so far.
                attendanceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                attendanceRecyclerView.setAdapter(new AttendanceSubjectAdapter(getContext(), attendanceSubjectModelList));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the user has left the page the fragment has no context to show a toast in.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Adding the request to the queue sends it. Replies come back asynchronously on the main
        // thread and may arrive in any order across classes.
        requestQueue.add(jsonArrayRequest);
    }
}
