/*
 * Home dashboard for a logged-in student. onCreateView binds the four tiles and two text views.
 * funSettingArguments then copies the ids, class list and password from the arguments into fields,
 * shows the name and the stored balance, may open a notification fragment, and runs the session
 * check. The tile handlers read those fields: profile and LMS start activities with the ids as
 * extras, while timetable and accounts replace testingFrameLayout's content and push onto the back
 * stack. Both Volley queues are created in onCreateView and stopped in onDestroyView.
 */
package isp.asimjunaid.ispmultanportal.bottomNavTesting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.ConvertedFragments.AccountsFragmentC;
import isp.asimjunaid.ispmultanportal.ConvertedFragments.TimeTableFragmentC;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyProfileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.TimeTableActivity;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.N_Notification.Dialog_NotificationForMain;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

public class BottomNavBlueSkyBtHome extends Fragment {
    private static final String TAG = "btNavHTag";
    private LinearLayout blueSkyDashFragLlMyProfile , blueSkyDashFragLlAccount , blueSkyDashFragLlTimeTable,
            blueSkyDashFragLlLMS;
    private TextView blueSkyDashFragTxtName , blueskyDashFragTxtBalance;
    private String regId , password;
    /**
     * Starts as "0" but is overwritten with the nNotId argument, which is null if that key was
     * never put.
     */
    private String notificationId = "0";
    private DashboardFragment dashboardFragment;
    private String stRegId;
    private MyConstants myConstants;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private RequestQueue blueSkyBalanceReqQue;
    private double balance;
    private String iListSub;

    /**
     * funSettingArguments reads these back through MyConstants fields, except nNotId, which it
     * reads by its literal key, so each key here must match the constant used there.
     */
    public static BottomNavBlueSkyBtHome newInstance(String regId,  String name , String stRegId
            , String status ,String password,String regNo , String nNotId , String iListSub) {
        BottomNavBlueSkyBtHome bottomNavBlueSkyBtHome = new BottomNavBlueSkyBtHome();
        Bundle bundle = new Bundle();
        bundle.putString("regId", regId);
        bundle.putString("name", name);
        bundle.putString("StRegID", stRegId);
        bundle.putString("status", status);
        bundle.putString("password", password);
        bundle.putString("regNo", regNo);
        bundle.putString("nNotId" , nNotId);
        bundle.putString("iListSub", iListSub);
        bottomNavBlueSkyBtHome.setArguments(bundle);
        return bottomNavBlueSkyBtHome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bluesky_dashboard_button_fragment, container, false);

        getActivity().setTitle("Home");

        // Every view must be found before funSettingArguments runs, because it writes the greeting
        // and balance into them.
        blueSkyDashFragLlMyProfile = view.findViewById(R.id.blueSkyDashFragLlMyProfile);
        blueSkyDashFragLlAccount = view.findViewById(R.id.blueSkyDashFragLlAccount);
        blueSkyDashFragLlTimeTable = view.findViewById(R.id.blueSkyDashFragLlTimeTable);
        blueSkyDashFragLlLMS = view.findViewById(R.id.blueSkyDashFragLlLMS);
        blueskyDashFragTxtBalance = view.findViewById(R.id.blueskyDashFragTxtBalance);
        blueSkyDashFragTxtName = view.findViewById(R.id.blueSkyDashFragTxtName);

        blueSkyBalanceReqQue = Volley.newRequestQueue(getContext());
        requestQueue = Volley.newRequestQueue(getContext());

        // Also needed before funSettingArguments, which looks up every argument key through it.
        myConstants = new MyConstants();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait.....");

        funSettingArguments();

            // setOnClickListener's
        blueSkyDashFragLlMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funProfile();
            }
        });

        blueSkyDashFragLlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funAccounts();
            }
        });

        blueSkyDashFragLlTimeTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funTimeTable();
            }
        });

        blueSkyDashFragLlLMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funLMS();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes both queues again when the view comes back.
        blueSkyBalanceReqQue.stop();
        requestQueue.stop();
    }

    private void funSettingArguments () {
        // Without arguments, no field is set, the greeting and balance keep their layout text, and
        // the session check is skipped as well.
        if (getArguments() != null) {
            stRegId = getArguments().getString(myConstants.stRegId);
            regId = getArguments().getString(myConstants.regId);
            iListSub = getArguments().getString(myConstants.iListSub);
            blueSkyDashFragTxtName.setText("Hello " + getArguments().getString(myConstants.name) + ",");
            password = getArguments().getString(myConstants.password);
            notificationId = getArguments().getString("nNotId");
            Log.d(TAG, "funSettingArguments: " + notificationId);
            // The balance is taken from the value saved in SharedPrefManager, not from a network
            // request, so it shows whatever was last stored.
            String userBalance = SharedPrefManager.getInstance(getContext()).userBalance();
            blueskyDashFragTxtBalance.setText("Balance Rs: " + userBalance);
            // The test uses the notification id saved at login, but the dialog is given
            // notificationId from the arguments. When the stored id is "0", no notification is
            // shown.
            if (!SharedPrefManager.getInstance(getContext()).getUserNotificationIdAtLogin().equals("0")) {
                Log.d(TAG, "notification id " + notificationId);
                Dialog_NotificationForMain notificationForMain
                        = Dialog_NotificationForMain.NewInstance(notificationId);
                // This replaces fragment_container, a different container from the
                // testingFrameLayout the tiles use, and goes on the back stack so Back removes it.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container , notificationForMain)
                        .addToBackStack(null).commit();
            }
            // checking session is valid or not
            try {
                // As on the other screens, -1 and 0 both show the non-cancelable expired-session
                // dialog, and an exception is only printed.
                int statuss = new CompareTime(getContext()).dateDifference();

                if (statuss == -1) {
                    Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                    ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                    expiredSessionDialog.show(getFragmentManager(), "session expired");
                    expiredSessionDialog.setCancelable(false);
                }

                if (statuss == 0) {
                    Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                    ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                    expiredSessionDialog.show(getFragmentManager(), "session expired");
                    expiredSessionDialog.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void funProfile() {
        Intent intent = new Intent(getContext(), MyProfileActivity.class);
        // myConstants is rebuilt here before its regId key names the extra. regId is the field
        // filled from the arguments, so it is null if arguments were absent.
        myConstants = new MyConstants();
        intent.putExtra(myConstants.regId , regId);
        startActivity(intent);
    }

    private void funTimeTable() {
        // The timetable screen receives the raw iListSub JSON string unchanged, together with
        // regId.
        TimeTableFragmentC timeTableFragmentC = TimeTableFragmentC.NewInstance(regId,iListSub);
        // Added to the back stack so Back returns to this home fragment. funAccounts does the
        // same.
        getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout,timeTableFragmentC).addToBackStack(null).commit();
    }

    private void funAccounts() {
        AccountsFragmentC accountsFragmentC = AccountsFragmentC.NewInstance(regId);
        getFragmentManager().beginTransaction().replace(R.id.testingFrameLayout,accountsFragmentC).addToBackStack(null).commit();
    }

    private void funLMS() {
        // Opens TimeTableActivity, passing regId and password as extras under MyConstants keys.
        Intent intent = new Intent(getContext(), TimeTableActivity.class);
        intent.putExtra(myConstants.regId,regId);
        intent.putExtra(myConstants.password,password);
        startActivity(intent);
    }

}
