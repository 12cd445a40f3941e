/*
 * Builds the student dashboard in one of three layouts, chosen by the theme string
 * SharedPrefManager returns: "0" is a grid of cells, "1" is a column of named buttons, and "2" is
 * a bottom navigation bar over a frame that swaps in page fragments. newInstance packs eight
 * student strings into the fragment arguments. onCreateView copies them into fields, and every
 * action method then reads those fields. Grid taps and button taps call the same action methods,
 * which start an activity with the registration id as an extra. The bottom bar passes "1" to the
 * attendance, result and student-file methods, so they replace the frame's fragment instead.
 */
package isp.asimjunaid.ispmultanportal.Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;

import isp.asimjunaid.ispmultanportal.Adapter.DashboardAdapter;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.AddAcademicData;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.AttendanceActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyAccountsActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyProfileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyResultActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyStudentFileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.TimeTableActivity;
import isp.asimjunaid.ispmultanportal.Messages.ClassChatActivity;
import isp.asimjunaid.ispmultanportal.Model.ShowAcademicDataModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyAttendance;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyBtHome;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyMyResult;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyReceivedMsg;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyStdFile;

import java.util.ArrayList;

/**
 * Implements OnItemClickListener so the theme "0" grid can send its taps to onItemClick.
 */
public class DashboardFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView fragDashGridViewId;
    private TextView fragDashTxtNameId, fragDashTxtStatus, fragDashTxtBalance;
    private ImageView fragDashImageViewId;
    private RequestQueue fragBalRequestQue;
    private AlertDialog.Builder builder;

    /**
     * Read on each onCreateView call, it decides which layout is inflated and which views below
     * get bound. The fields for the other layouts stay null.
     */
    private String themValue;
    private Button fragThemeBtProfile, fragThemeBtTimeTable, fragThemeBtAttendance,
            fragThemeBtAccounts, fragThemeBtMyResult, fragThemeBtMyStudentFile, fragThemeBtLMS, fragThemeBtChat, fragThemeBtPdfUpload;

    //_________________Class________________
    private MyConstants myConstants;


    //For Fragment**********************************************
    private Fragment selectedFrag;
    //Bundles______________________________
    private String regId, stdName, status, password, StRegID, StudentRegNo, notificationId, iListsSubjects;
    //BundlesValuesKey_____________________
    private static final String REG_NUM = "regId";
    /**
     * These keys name both the argument entries and the Intent extras the action methods send, so
     * an activity receives regId under "regId" just as onCreateView reads it.
     */
    private static final String STUDENT_NAME = "stName";
    private static final String STUDENT_REGID = "StRegID";
    private static final String STATUS = "status";
    private static final String PASSWORD = "password";
    private static final String STUDENT_REG_NO = "StudentRegNo";
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String iLISTS_SUBJECTS = "iListsSubjects";

    /**
     * Stores each value under its key constant. A Bundle accepts nulls, so a missing value only
     * shows up later as a null field. Note that the third parameter is stdRegId, stored under
     * "StRegID", not the registration number.
     */
    public static DashboardFragment newInstance(String regId,
                                                String studentName,
                                                String stdRegId,
                                                String status,
                                                String password,
                                                String studentRegNo,
                                                String notificationId,
                                                String iListSubject
    ) {
        DashboardFragment dashFrag = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(REG_NUM, regId);
        args.putString(STUDENT_NAME, studentName);
        args.putString(STUDENT_REGID, stdRegId);
        args.putString(STATUS, status);
        args.putString(PASSWORD, password);
        args.putString(STUDENT_REG_NO, studentRegNo);
        args.putString(NOTIFICATION_ID, notificationId);
        args.putString(iLISTS_SUBJECTS, iListSubject);
        dashFrag.setArguments(args);
        return dashFrag;
    }


    /**
     * Left public and empty because the framework recreates fragments through this constructor.
     * Any state must come back from the arguments bundle set by newInstance.
     */
    public DashboardFragment() {
    }

    /**
     * Inflates one of three layouts and binds only that layout's views and listeners. Any theme
     * value other than "0", "1" or "2" returns a null view, so the fragment shows nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myConstants = new MyConstants();
        View view;
        // themValue is the theme stored by ThemeFragment ("2", the bottom navigation, by default).
        themValue = SharedPrefManager.getInstance(getContext()).getThemeValue();
        getActivity().setTitle("Dashboard");
        if (themValue.equals("0")) {
            view = inflater.inflate(R.layout.fragment_dashboard, container, false);

            //_____________________BINDING ID___________
            fragDashGridViewId = view.findViewById(R.id.fragDashGridViewId);
            fragDashImageViewId = view.findViewById(R.id.fragDashImageViewId);
            fragDashTxtNameId = view.findViewById(R.id.fragDashTxtNameId);
            fragDashTxtStatus = view.findViewById(R.id.fragDashTxtStatus);
            fragDashTxtBalance = view.findViewById(R.id.fragDashTxtBalance);
            //________________VOLLEY______________
            fragBalRequestQue = Volley.newRequestQueue(getContext());
            builder = new AlertDialog.Builder(getContext());

            // The arguments must be copied into fields before the setText and Picasso calls below,
            // because those read stdName and regId from the fields.
            funSettingArguments();
            fragDashTxtNameId.setText(stdName);
            // Reads the status straight from the arguments; "status" is the same key as STATUS.
            fragDashTxtStatus.setText("Status: " + getArguments().getString("status"));
            // Loads the photo whose file name is regId plus ".jpg". fit() scales it to the
            // ImageView's measured size, centerInside keeps the whole picture visible, and the
            // placeholder shows until loading ends.
            Picasso.get().load("https://portal.school.example/Uploads/Student/" + regId + ".jpg").fit().centerInside().placeholder(R.drawable.std_image).into(fragDashImageViewId);
            fragDashGridViewId.setAdapter(new DashboardAdapter(getContext()));
            // Taps on a cell go to onItemClick below, which maps the cell's position to an action.
            fragDashGridViewId.setOnItemClickListener(this);

        } else if (themValue.equals("1")) {
            view = inflater.inflate(R.layout.fragment_dashboard_theme, container, false);

            // Copies seven of the eight arguments inline and skips status, since nothing on this
            // path reads it.
            if (getArguments() != null) {
                regId = getArguments().getString(REG_NUM);
                password = getArguments().getString(PASSWORD);
                StRegID = getArguments().getString(STUDENT_REGID);
                stdName = getArguments().getString(STUDENT_NAME);
                StudentRegNo = getArguments().getString(STUDENT_REG_NO);
                notificationId = getArguments().getString(NOTIFICATION_ID);
                iListsSubjects = getArguments().getString(iLISTS_SUBJECTS);
            }

            fragThemeBtProfile = view.findViewById(R.id.fragThemeBtProfile);
            fragThemeBtTimeTable = view.findViewById(R.id.fragThemeBtTimeTable);
            fragThemeBtAttendance = view.findViewById(R.id.fragThemeBtAttendance);
            fragThemeBtAccounts = view.findViewById(R.id.fragThemeBtAccounts);
            fragThemeBtMyResult = view.findViewById(R.id.fragThemeBtMyResult);
            fragThemeBtMyStudentFile = view.findViewById(R.id.fragThemeBtMyStudentFile);
            fragThemeBtLMS = view.findViewById(R.id.fragThemeBtLMS);
            fragThemeBtChat = view.findViewById(R.id.fragThemeBtChat);
            fragThemeBtPdfUpload = view.findViewById(R.id.fragThemeBtPdfUpload);

            // String concatenation turns a null name or number into the text "null". The name and
            // number sit on separate lines.
            fragThemeBtProfile.setText(stdName + "\n" + StudentRegNo);
            fragThemeBtProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funProfile();
                }
            });

            fragThemeBtTimeTable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funTimeTable();
                }
            });

            // This theme passes "0", like the grid, so attendance, result and student file open
            // activities rather than swapping fragments.
            fragThemeBtAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funAttendance("0");
                }
            });

            fragThemeBtAccounts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funAccounts();
                }
            });

            fragThemeBtMyResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funResult("0");
                }
            });

            fragThemeBtMyStudentFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funStudentFile("0");
                }
            });

            fragThemeBtLMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funLMS();
                }
            });

            fragThemeBtChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funChat();
                }
            });

            fragThemeBtPdfUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funPdfUpload();
                }
            });
        } else if (themValue.equals("2")) {
            // The bottom-bar layout hosts the pages in testingFrameLayout, the container that
            // every fragment transaction in this class replaces.
            view = inflater.inflate(R.layout.bluesky_main_dashboard_fragment, container, false);

            BottomNavigationView navigationView = view.findViewById(R.id.bottom_navigationId);
            // Unlike the theme "1" branch, this copies status too, because the home page receives
            // all eight values.
            funSettingArguments();
            BottomNavBlueSkyBtHome blueSkyBtHome = BottomNavBlueSkyBtHome.newInstance(
                    regId, stdName, StRegID, status, password, StudentRegNo, notificationId, iListsSubjects
            );

            // The first home page is committed without addToBackStack, so it is the frame's base
            // page and Back has no transaction to undo that would leave the frame empty.
            getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, blueSkyBtHome).commit();
            // This is called before the listener is attached, so marking Home as selected does not
            // run the home case below and does not stack a second home page.
            navigationView.setSelectedItemId(R.id.nav_bottom_home);
            navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Each tap builds a new page fragment from the current field values; no page
                    // instance is reused between taps.
                    switch (item.getItemId()) {

                        case R.id.nav_bottom_home:
                            //For HomePage_____________
                            BottomNavBlueSkyBtHome blueSkyBtHome = BottomNavBlueSkyBtHome.newInstance(
                                    regId, stdName, StRegID, status, password, StudentRegNo, notificationId, iListsSubjects);
                            // Home adds its page to the back stack like the other tabs, so Back
                            // from it returns to the page it replaced.
                            getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, blueSkyBtHome).addToBackStack(null).commit();
                            break;

                        // Passing "1" sends funAttendance, funResult and funStudentFile down their
                        // fragment branch instead of starting an activity.
                        case R.id.nav_bottom_attendance:
                            //For Attendance____________
                            funAttendance("1");
                            break;

                        case R.id.nav_bottom_result:
                            //For My Result_____________
                            funResult("1");
                            break;

                        case R.id.nav_bottom_stdfile:
                            //For My Studentfile_________
                            funStudentFile("1");
                            break;

                        // The messages page is built from regId alone.
                        case R.id.nav_bottom_receivedMsg:
                            //for Messages____________________________________
                            BottomNavBlueSkyReceivedMsg receivedMsg = BottomNavBlueSkyReceivedMsg.newInstance(regId);
                            getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, receivedMsg).addToBackStack(null).commit();
                            break;

                    }
                    // Returning true for every item, including ids no case matches, tells the bar
                    // to show the tapped item as selected.
                    return true;
                }
            });
        } else view = null;
        return view;
    }


    /**
     * Maps grid positions 0 to 8 onto the same actions as the theme "1" buttons, in the same
     * order. A position above 8 matches no case and does nothing. Attendance, result and student
     * file receive "0", so each starts an activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                //Profile*******************************************************************************
                funProfile();
                break;

            case 1:
                //TimeTable*****************************************************************************
                funTimeTable();
                break;

            case 2:
                //Attendance****************************************************************************
                funAttendance("0");
                break;

            case 3:
                //Payment*******************************************************************************
                funAccounts();
                break;

            case 4:
                //My Results*****************************************************************************
                funResult("0");
                break;

            case 5:
                //MyStudent File************************************************************************
                funStudentFile("0");
                break;

            case 6:
                //Online LMS****************************************************************************
                funLMS();
                break;

            case 7:
                //ClassRoom*****************************************************************************
                funChat();
                break;

            case 8:
                //Pdf Upload****************************************************************************
                funPdfUpload();
                break;
        }
    }

    /**
     * Only regId is put as an extra.
     */
    public void funProfile() {
        Intent i = new Intent(getContext(), MyProfileActivity.class);
        myConstants = new MyConstants();
        i.putExtra(REG_NUM, regId);
        startActivity(i);
    }

    /**
     * Passes regId under the same key that onCreateView reads it from.
     */
    public void funTimeTable() {
        Intent i = new Intent(getContext(), TimeTableActivity.class);
        i.putExtra(REG_NUM, regId);
        startActivity(i);
    }

    /**
     * A Check of "0" starts AttendanceActivity with both StRegID and regId. Any other string, such
     * as the bottom bar's "1", swaps in an attendance page built from regId and iListsSubjects.
     */
    public void funAttendance(String Check) {
        if (Check.equals("0")) {
            Intent i = new Intent(getContext(), AttendanceActivity.class);
            i.putExtra(STUDENT_REGID, StRegID);
            i.putExtra(REG_NUM, regId);
            startActivity(i);
        } else {
            selectedFrag = BottomNavBlueSkyAttendance.newInstance(regId, iListsSubjects);
            // addToBackStack(null) records the swap without a name, so Back pops this page and
            // restores the one it replaced.
            getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, selectedFrag).addToBackStack(null).commit();

        }

    }

    public void funAccounts() {
        Intent i = new Intent(getContext(), MyAccountsActivity.class);
        i.putExtra(REG_NUM, regId);
        startActivity(i);
    }

    /**
     * Follows the same switch as funAttendance, but the fragment branch passes StRegID rather than
     * regId, along with the subject list.
     */
    public void funResult(String check) {
        if (check.equals("0")) {
            Intent i = new Intent(getContext(), MyResultActivity.class);
            i.putExtra(REG_NUM, regId);
            startActivity(i);
        } else {
            selectedFrag = BottomNavBlueSkyMyResult.NewInstance(StRegID, iListsSubjects);
            getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout, selectedFrag).addToBackStack(null).commit();

        }
    }

    /**
     * Both branches use regId only; "0" starts an activity, and any other value replaces the page
     * in the frame and adds it to the back stack.
     */
    public void funStudentFile(String check) {

        if (check.equals("0")) {
            Intent i = new Intent(getContext(), MyStudentFileActivity.class);
            i.putExtra(REG_NUM, regId);
            startActivity(i);
        } else {

            BottomNavBlueSkyStdFile studentFile = BottomNavBlueSkyStdFile.newInstance(regId);
            getFragmentManager().beginTransaction()
                    .replace(R.id.testingFrameLayout, studentFile)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Starts TimeTableActivity, as funTimeTable does, but also puts the password under the
     * "password" key.
     */
    public void funLMS() {
        Intent i = new Intent(getContext(), TimeTableActivity.class);
        i.putExtra(REG_NUM, regId);
        i.putExtra(PASSWORD, password);
        startActivity(i);
    }

    public void funChat() {
        Intent i = new Intent(getContext(), ClassChatActivity.class);
        i.putExtra(REG_NUM, regId);
        startActivity(i);
    }

    /**
     * Hands AddAcademicData an empty list under "academicData" and no student ids.
     */
    public void funPdfUpload() {
        Intent i = new Intent(getContext(), AddAcademicData.class);
        i.putExtra("academicData", new ArrayList<ShowAcademicDataModel>());
        startActivity(i);
    }


    /**
     * Copies all eight arguments into fields. When no arguments are set, the fields keep their
     * current values, which are null on a fresh instance. The grid and bottom-bar branches call
     * this before anything reads the fields.
     */
    private void funSettingArguments() {
        if (getArguments() != null) {
            stdName = getArguments().getString(STUDENT_NAME);
            regId = getArguments().getString(REG_NUM);
            password = getArguments().getString(PASSWORD);
            StRegID = getArguments().getString(STUDENT_REGID);
            status = getArguments().getString(STATUS);
            StudentRegNo = getArguments().getString(STUDENT_REG_NO);
            notificationId = getArguments().getString(NOTIFICATION_ID);
            iListsSubjects = getArguments().getString(iLISTS_SUBJECTS);
        }
    }
}
