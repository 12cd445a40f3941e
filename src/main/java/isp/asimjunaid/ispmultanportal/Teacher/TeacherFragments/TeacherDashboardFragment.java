/*
 * Shows the teacher's dashboard: a greeting with the teacher's name and four tiles. newInstance
 * packs the username, password, name and portal id into the arguments. onCreateView binds the
 * views, calls gettingArguments to copy those values back into fields, then wires each tile. The
 * timetable tile swaps in a TeacherTimetableFragment built from the username, the old version tile
 * opens TeacherLoginActivity, and the profile and LMS tiles only show a toast.
 */
package isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherLoginActivity;

public class TeacherDashboardFragment extends Fragment {
    private static final String TAG = "tchrFragDsh";
    private TextView tchrDashFragTxtName;
    private LinearLayout tchrDashFragLlMyProfile, tchrDashFragLlTimeTable, tchrDashFragLlOldVersion, tchrDashFragLlLMS;
    private String name, pId, userName, pass;
    private static final String KEY_TEACHER_NAME = "tchName";
    private static final String KEY_TEACHER_PORTAL_ID = "tchPortalId";
    private static final String KEY_TEACHER_USER_NAME = "tchUserName";
    private static final String KEY_TEACHER_PASSWORD = "tchPassword";

    /**
     * Passes the values through the Bundle rather than through fields, so they survive the system
     * recreating the fragment.
     */
    public static TeacherDashboardFragment newInstance(String username, String password, String name, String portalId) {
        Log.d(TAG, "newInstance: 32 line " + name);
        TeacherDashboardFragment fragment = new TeacherDashboardFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEACHER_USER_NAME, username);
        args.putString(KEY_TEACHER_PASSWORD, password);
        args.putString(KEY_TEACHER_NAME, name);
        args.putString(KEY_TEACHER_PORTAL_ID, portalId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_fragment_dashboard, container, false);
        tchrDashFragTxtName = view.findViewById(R.id.tchrDashFragTxtName);
        tchrDashFragLlMyProfile = view.findViewById(R.id.tchrDashFragLlMyProfile);
        tchrDashFragLlOldVersion = view.findViewById(R.id.tchrDashFragLlOldVersion);
        tchrDashFragLlTimeTable = view.findViewById(R.id.tchrDashFragLlTimeTable);
        tchrDashFragLlLMS = view.findViewById(R.id.tchrDashFragLlLMS);
        // Must run before the greeting and the click listeners, because they read the fields it
        // fills.
        gettingArguments();
        // With no arguments, name is null and string concatenation shows Hello null.
        tchrDashFragTxtName.setText("Hello " + name);

        tchrDashFragLlTimeTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherTimetableFragment timetableFragment = TeacherTimetableFragment.NewInstance(userName);
                // replace takes the dashboard out of the container, and addToBackStack lets the
                // back button bring it back; userName must already be set by gettingArguments, or
                // the timetable fragment receives null.
                getFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, timetableFragment).addToBackStack(null).commit();
            }
        });

        tchrDashFragLlOldVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start New Activity
                Intent onClickOldVersionIntent = new Intent(getContext(), TeacherLoginActivity.class);
                // Starts a separate activity on top; this fragment stays in its container
                // underneath.
                startActivity(onClickOldVersionIntent);
            }
        });
        tchrDashFragLlMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "My Profile is under progress", Toast.LENGTH_LONG).show();
            }
        });
        tchrDashFragLlLMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "LMS is under progress", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    private void gettingArguments() {
        Log.d(TAG, "gettingArguments: 69 ");
        // Each value is read with the same key constant that newInstance stored it under; with no
        // arguments, all four fields stay null.
        if (getArguments() != null) {
            userName = getArguments().getString(KEY_TEACHER_USER_NAME);
            pass = getArguments().getString(KEY_TEACHER_PASSWORD);
            name = getArguments().getString(KEY_TEACHER_NAME);
            pId = getArguments().getString(KEY_TEACHER_PORTAL_ID);
            Log.d(TAG, "gettingArguments: 75 " + name);
        }


    }
}
