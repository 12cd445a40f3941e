/*
 * Main screen shown after login. onCreate sends the user to MainActivity when SharedPrefManager
 * reports no login. Otherwise it fills the drawer header and the student fields from the launching
 * intent's extras, or from SharedPrefManager when there are none, then starts a version check and
 * shows a DashboardFragment built from those fields. The drawer's item listener either swaps
 * fragments in R.id.fragment_container or launches other activities, reusing the same fields.
 * Local broadcasts with the FCM-MESSAGE action reach mHandler only between onResume and onPause.
 * They set the static notification_count, which onCreateOptionsMenu reads again after
 * invalidateOptionsMenu.
 */
package isp.asimjunaid.ispmultanportal;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NotificationActivity;
import isp.asimjunaid.ispmultanportal.Dialog.CheckUpdateDialog;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Fragments.AppInfoFragment;
import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.Fragments.ThemeFragment;
import isp.asimjunaid.ispmultanportal.MyLibraryStatus.LibraryStatusMain;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.MyPersonalNotesActivity;
import isp.asimjunaid.ispmultanportal.N_Notification.Dialog_NotificationForMain;
import isp.asimjunaid.ispmultanportal.N_Notification.Fragment_Notification_List;
import isp.asimjunaid.ispmultanportal.Util.AddorRemoveCallbacks;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.Converter;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddorRemoveCallbacks supplies onAddNotification and onRemoveNotification, which set or clear the
 * badge text and then rebuild the options menu.
 */
public class MyNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AddorRemoveCallbacks
{

    private DrawerLayout drawer;
    private ImageView stdImageView;
    private AlertDialog.Builder signOutBuilder,builder;
    /**
     * Student fields are filled once in onCreate, from extras or SharedPrefManager, and passed
     * unchanged to the fragments and activities opened from the drawer; version holds the
     * installed versionName, and the two androidVersion fields hold the values returned by the
     * server.
     */
    private String regId,name,status,password,StRegID,StudentRegNo,version,androidVersion,androidVersion_old,PortalId,balance,profilePic,notificationId,iListsSubjects;
    private TextView txtNavHeaderStName,txtNavHeaderStRegNo;
    private MyConstants myConstants;
    private NavigationView navigationView;
    private RequestQueue checkForUpdateReqQue;
    /**
     * Static badge text read by onCreateOptionsMenu: a single space after onAddNotification, empty
     * after onRemoveNotification; being static, it is shared by every instance of this activity.
     */
    public static String notification_count = "";
    private static final String TAG = "navTest";
    /**
     * Created only on the logged-in path of onCreate; CheckingUpdateOnPlayStore shows it and both
     * Volley listeners dismiss it.
     */
    public ProgressDialog progressDialog;


    /**
     * Title and body copied from the latest broadcast received by mHandler.
     */
    private String notificationTitle = null;
    private String notificationBody = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_navigation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Notification channels exist only from Android 8.0 (API 26); creating a channel whose id
        // already exists does not add a second one, so this can run on every onCreate.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("MyNotifications","MyNotifications",NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mnManager = getSystemService(NotificationManager.class);
            mnManager.createNotificationChannel(notificationChannel);
        }
        // Subscribes the device to the "student" topic on each launch; the completion listener
        // takes no action on either outcome.
        FirebaseMessaging.getInstance().subscribeToTopic("student").addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {

            }
        });
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // finish() does not return from onCreate, so startActivity below still opens MainActivity
        // and the remaining setup code still executes.
        if (!SharedPrefManager.getInstance(this).isLoggedIn())
        {
            finish();

            startActivity(new Intent(this, MainActivity.class));
        }
        else
        {
            // Non-cancelable, so the user waits on this dialog until the version check answers or
            // fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Checking for update...");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait application is checking for updates...");
        }
        try
        {
            // versionName of the installed package, compared later against the server's
            // AndroidVersion values; it stays null if the package lookup throws.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState after the listener is
        // added makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle.syncState();

        View header = navigationView.getHeaderView(0);
        txtNavHeaderStName = header.findViewById(R.id.txtNavHeaderStName);
        txtNavHeaderStRegNo = header.findViewById(R.id.txtNavHeaderStRegNo);
        // One request queue per activity, stopped in onDestroy.
        checkForUpdateReqQue = Volley.newRequestQueue(MyNavigationActivity.this);
        builder = new AlertDialog.Builder(MyNavigationActivity.this);
        stdImageView = header.findViewById(R.id.imageViewID);
        myConstants = new MyConstants();
        Bundle bundle = getIntent().getExtras();
        // Extras passed from login take precedence over stored values.
        if (bundle != null)
        {
            txtNavHeaderStName.setText("Welcome " + bundle.getString("name"));
            txtNavHeaderStRegNo.setText(bundle.getString("regNo"));
            name = bundle.getString("name");
            regId = bundle.getString("regId");
            status = bundle.getString("status");
            password = bundle.getString("password");
            StRegID = bundle.getString("StRegID");
            StudentRegNo = bundle.getString("regNo");
            PortalId = bundle.getString("PortalId");
            balance = bundle.getString("balanceCurrent");
            profilePic = bundle.getString("profilePic");
            notificationId = bundle.getString("nNotId");
            iListsSubjects = bundle.getString("iListSub");
            // The version check is asynchronous, so any dialog it raises appears after onCreate
            // has finished and the dashboard is attached.
            CheckingUpdateOnPlayStore();
            Log.d(TAG, "nav: " + iListsSubjects);
            // Picasso builds the photo address from profilePic and shows R.drawable.std_image
            // until the download completes; fit() defers resizing until the ImageView has been
            // measured.
            Picasso.get().load("https://datacenter.portal.example/Static/Student/" + profilePic + ".jpg")
                    .fit().centerInside().placeholder(R.drawable.std_image).into(stdImageView);
        }

        else
        {
            // Login is checked again because this branch still runs after the not-logged-in path
            // above has called finish(); with no login and no extras, every student field stays
            // null.
            if (SharedPrefManager.getInstance(this).isLoggedIn())
            {
                name = SharedPrefManager.getInstance(this).userName();
                StudentRegNo = SharedPrefManager.getInstance(this).userRegNo();
                txtNavHeaderStName.setText("Welcome " + name);
                txtNavHeaderStRegNo.setText(StudentRegNo);
                regId = SharedPrefManager.getInstance(this).userRegId();
                StRegID = SharedPrefManager.getInstance(this).userStRegID();
                status = SharedPrefManager.getInstance(this).userStatus();
                password = SharedPrefManager.getInstance(this).userPassword();
                PortalId = SharedPrefManager.getInstance(this).userPortalId();
                balance = SharedPrefManager.getInstance(this).userBalance();
                profilePic = SharedPrefManager.getInstance(this).userProfilePic();
                notificationId = SharedPrefManager.getInstance(MyNavigationActivity.this).getUserNotificationIdAtLogin();
                iListsSubjects = SharedPrefManager.getInstance(MyNavigationActivity.this).getSubjectsList();
                Log.d(TAG, "nav: " + iListsSubjects);
                CheckingUpdateOnPlayStore();
                Picasso.get().load("https://datacenter.portal.example/Static/Student/" + profilePic + ".jpg")
                        .fit().centerInside().placeholder(R.drawable.std_image).into(stdImageView);

            }

        }
        // Only on a fresh start: after a rotation or restore, the fragment manager re-creates the
        // fragment it already held, and replacing it here would discard that state.
        if (savedInstanceState == null)
        {
            DashboardFragment myDashboardFragment = DashboardFragment.newInstance(regId,name,StRegID,status,password,StudentRegNo,notificationId,iListsSubjects);
            // Passes "2" to SharedPrefManager.dashBoardTheme on every fresh start, before the
            // dashboard fragment is attached.
            SharedPrefManager.getInstance(this).dashBoardTheme("2");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myDashboardFragment).commit();
            navigationView.setCheckedItem(R.id.nav_dashboard);

        }

        // checking session expiry
        try
        {
            CompareTime compareTime = new CompareTime(MyNavigationActivity.this);
            // The result of dateDifference picks the outcome: -1 and 0 both show
            // ExpiredSessionDialog, and any other value leaves the screen usable.
            int diff = compareTime.dateDifference();
            if(diff== -1){
                Toast.makeText(getApplicationContext(),"Your session is expired",Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getSupportFragmentManager(),"session expired");
                // With cancelable set to false, Back and outside taps cannot dismiss the expiry
                // dialog.
                expiredSessionDialog.setCancelable(false);
            }
            if(diff==0){
                Toast.makeText(getApplicationContext(),"Your session is expired",Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getSupportFragmentManager(),"session expired");
                expiredSessionDialog.setCancelable(false);
            }
        }
        catch (Exception e)
        {
            // Any exception from CompareTime is logged, and the activity continues without a
            // session check.
            e.printStackTrace();
            Log.d(TAG, "onCreate tt 200: "+e.toString());
        }
    }

    private void CheckingUpdateOnPlayStore()
    {
        // Shown before the request is queued; the response path, the JSON error path and the
        // network error path each dismiss it.
        progressDialog.show();
        String url = "https://api.portal.example/Home/VersionCheck_V1";
        Response.Listener<String> responseListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    // The response must be a JSON array whose first object carries AndroidVersion
                    // and AndroidVersion_old; an empty array or a missing key throws
                    // JSONException, which closes the progress dialog without any prompt.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    progressDialog.dismiss();
                    androidVersion = jsonObject.getString("AndroidVersion");
                    androidVersion_old = jsonObject.getString("AndroidVersion_old");
                    Log.d(TAG, "onResponse: 216 line "+androidVersion+" " +androidVersion_old);
                    // the installed version matches neither the current nor the previous release
                    if (androidVersion.equals(version) || androidVersion_old.equals(version))
                    {

                    }

                    else
                    {
                        // Reached only when version equals neither server value: with server
                        // values 2.1 and 2.0, an installed 1.9 opens the update dialog while 2.0
                        // does not; a null version also lands here, since equals(null) is false.
                        CheckingVersionForUpdate();
                    }
                }
                catch (JSONException e)
                {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
                // Any network failure ends the app: the only button finishes this activity and
                // then terminates the process with System.exit(0), and setCancelable(false) blocks
                // every other way of dismissing it.
                builder.setTitle(R.string.internet_con_error_title_new)
                        .setIcon(R.drawable.alert)
                        .setMessage(R.string.internet_con_error_msg_new)
                        .setCancelable(false)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                                System.exit(0);
                            }
                        });

                // builder is the shared field created in onCreate, so each error reconfigures and
                // shows a dialog from the same builder.
                builder.create().show();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        checkForUpdateReqQue.add(stringRequest);
    }

    private void CheckingVersionForUpdate()
    {
        CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();
        checkUpdateDialog.show(getSupportFragmentManager(), "update check");
        // setCancelable(false) stops Back and outside taps from dismissing the update dialog; its
        // buttons and actions come from CheckUpdateDialog.
        checkUpdateDialog.setCancelable(false);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Fragment items replace the container's content. Only the notification list goes on the
        // back stack, so Back returns from it to the previous fragment, while Back from the others
        // leaves the activity.
        switch (item.getItemId())
        {
            case R.id.nav_dashboard:
                // A new DashboardFragment is built each time from the fields set in onCreate, so
                // it shows the same student data as the first one.
                DashboardFragment dashboardFragment = DashboardFragment.newInstance(regId,name,StRegID,status,password,StudentRegNo,notificationId,iListsSubjects);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dashboardFragment).commit();
                break;
            case R.id.nav_app_info:
                AppInfoFragment appInfoFragment = AppInfoFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,appInfoFragment).commit();
                break;
            case R.id.nav_theme:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ThemeFragment()).commit();
                break;

            case R.id.nav_personal_notes:
                Intent i = new Intent(MyNavigationActivity.this, MyPersonalNotesActivity.class);
                startActivity(i);
                break;

            case R.id.nav_library_status:
                Intent intent = new Intent(MyNavigationActivity.this, LibraryStatusMain.class);
                // LibraryStatusMain receives only PortalId; none of the other student fields are
                // passed.
                intent.putExtra("PortalId", PortalId);
                startActivity(intent);
                break;

            case R.id.nav_notification_server:
                Fragment_Notification_List fragment_notification_list = Fragment_Notification_List.NewInstance(regId);
                this.setTitle("Notification");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment_notification_list).addToBackStack(null).commit();

                break;
            case R.id.nav_logout:
                signOutBuilder = new AlertDialog.Builder(MyNavigationActivity.this);
                signOutBuilder.setMessage("Are you sure you want to LogOut");
                signOutBuilder.setCancelable(false);
                signOutBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Clears the stored login through SharedPrefManager before opening
                        // ChoiceActivity, then finishes so Back cannot return to this screen.
                        SharedPrefManager.getInstance(MyNavigationActivity.this.getApplicationContext()).logOut();
                        startActivity(new Intent(MyNavigationActivity.this, ChoiceActivity.class));
                        MyNavigationActivity.this.finish();
                    }
                });
                // The "No" handler is empty; AlertDialog dismisses itself on any button click, so
                // that alone closes the prompt.
                signOutBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }

                });
                signOutBuilder.show();
                break;

        }

        // Runs for every item, including Logout, where the confirmation dialog stays open over the
        // closing drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.notification_menu, menu);

            // Converter renders the bell drawable together with notification_count into an image,
            // so the icon reflects the badge text from when the menu was last built;
            // invalidateOptionsMenu makes this run again.
            menu.findItem(R.id.action_notification).setIcon(Converter.convertLayoutToImage(MyNavigationActivity.this, notification_count, R.drawable.ic_notifications_white_24dp));

       return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Opens NotificationActivity, clears the badge, and also places the notification list in
        // this activity's container, so the list is already showing when the user returns from
        // NotificationActivity.
        if(item.getItemId() == R.id.action_notification)
        {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);

            onRemoveNotification();
            Fragment_Notification_List fragment_notification_list = Fragment_Notification_List.NewInstance(regId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment_notification_list).addToBackStack(null).commit();

        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer; only when the drawer is closed does the default
        // handling pop the back stack or finish.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }


    @Override
    public void onAddNotification()
    {

        // A single space, not a count, is the only non-empty value this class ever assigns to the
        // badge.
        notification_count = " ";
        // Replaces the current content with Dialog_NotificationForMain for the notification id
        // from login, on the back stack so Back restores the previous fragment.
        Dialog_NotificationForMain dialog_notificationForMain = Dialog_NotificationForMain.NewInstance(notificationId);
        MyNavigationActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dialog_notificationForMain).addToBackStack(null).commit();
        invalidateOptionsMenu();

    }

    @Override
    public void onRemoveNotification()
    {
        notification_count = "";
        invalidateOptionsMenu();
    }


    /**
     * LocalBroadcastManager delivers on the main thread, so the fragment transaction and menu
     * rebuild in onAddNotification can run directly here; it runs before the title and body are
     * read from the extras.
     */
    private BroadcastReceiver mHandler = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Update your UI here
            MyNavigationActivity.this.onAddNotification();

            notificationTitle = intent.getStringExtra("notfiTitle");
            notificationBody = intent.getStringExtra("notifBody");
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause limits delivery to the foreground;
        // broadcasts sent while paused are not queued for later.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandler,new IntentFilter("isp.asimjunaid.ispmultanportal_FCM-MESSAGE"));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // After this call, broadcasts no longer reach mHandler until onResume registers it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // stop() halts the queue's dispatchers in case the version check is still pending, and
        // dismissing the progress dialog keeps its window from outliving the activity.
        checkForUpdateReqQue.stop();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
}
