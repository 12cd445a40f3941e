/*
 * Splash and portal-choice screen. After a fixed four-second delay it sends a saved student or
 * teacher session straight to that dashboard; otherwise it asks a version endpoint whether the
 * installed version name is still accepted. The version name read from the package at start-up is
 * compared with the server's current and previous values. A mismatch opens an update dialog that
 * cannot be dismissed, and a failed request shows a no-internet panel. Buttons open the student or
 * teacher/staff login, or queue transport schedule PDF downloads through DownloadManager.
 */
package isp.asimjunaid.ispmultanportal;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.trncic.library.DottedProgressBar;

import isp.asimjunaid.ispmultanportal.Dialog.CheckUpdateDialog;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherDashBoard;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherLoginActivity;
import isp.asimjunaid.ispmultanportal.Util.GetMyPublicIP;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceActivity extends AppCompatActivity
{
    private static final String TAG = "chTest";
    private Button choiceBtStudentPortal, choiceBtTeacherPortal, choiceBtStaffPortal;
    private Button btChoiceMorning, btChoiceEvening;
    private MyConstants myConstants;
    private RequestQueue requestQueue;
    /**
     * Filled once in onCreate; if the lookup returns null a toast is shown and null is still
     * passed to the student login as the extra.
     */
    private String myIPAddress = null;
    /**
     * Stays null if the package lookup fails, and then neither server value can equal it, so the
     * update dialog is always shown.
     */
    private String version;
    private GetMyPublicIP getMyPublicIP;
    private LinearLayout choiceButtonsLinearView;
    private DottedProgressBar choiceDottedProgress;
    private RelativeLayout choiceRelNoInternet,choiceRelTextId,choiceRelativeViewId;
    private ImageView logoToNext;
    /**
     * Current and previous accepted version names from the server; the installed version passes if
     * it equals either.
     */
    private String androidVersion;
    private String androidVersion_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Flags of 0 are enough because only versionName is read.
            PackageInfo pInfo = ChoiceActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            Log.d("version",version);
        } catch (final PackageManager.NameNotFoundException ignored){ignored.printStackTrace();
        }

        btChoiceMorning = findViewById(R.id.btChoiceMorning);
        btChoiceEvening = findViewById(R.id.btChoiceEvening);
        choiceRelativeViewId = findViewById(R.id.choiceRelativeViewId);
        choiceDottedProgress = findViewById(R.id.choiceDottedProgress);
        choiceBtStaffPortal = findViewById(R.id.choiceBtStaffPortal);
        choiceButtonsLinearView = findViewById(R.id.choiceButtonsLinearView);
        choiceBtTeacherPortal = findViewById(R.id.choiceBtTeacherPortal);
        choiceBtStudentPortal = findViewById(R.id.choiceBtStudentPortal);
        choiceRelTextId = findViewById(R.id.choiceRelTextId);
        choiceRelNoInternet = findViewById(R.id.choiceRelNoInternet);

        logoToNext = findViewById(R.id.logoToNext);

        // Single queue for this activity, used later by CheckingUpdateOnPlayStore.
        requestQueue = Volley.newRequestQueue(ChoiceActivity.this);

        // Keeps animating until the delayed callback below stops it, on whichever branch it takes.
        choiceDottedProgress.startProgress();

        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread here, so the view changes inside run safely. The student session is checked
        // first, so it wins when both login flags are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SharedPrefManager.getInstance(getApplicationContext()).isLoggedIn()) {
                    finish();
                    startActivity(new Intent(ChoiceActivity.this, MyNavigationActivity.class));
                    choiceDottedProgress.stopProgress();
                } else if (SharedPrefManager.getInstance(getApplicationContext()).isTeacherLoggedIn()) {
                    finish();
                    startActivity(new Intent(ChoiceActivity.this, TeacherDashBoard.class));
                    choiceDottedProgress.stopProgress();
                }
                else {
                    // Swaps the splash view for the loading text, which stays up until the version
                    // request answers.
                    choiceRelativeViewId.setVisibility(View.GONE);
                    choiceRelTextId.setVisibility(View.VISIBLE);
                    choiceDottedProgress.stopProgress();
                    CheckingUpdateOnPlayStore();
                }
            }
        }, 4000);

        myConstants = new MyConstants();
        getMyPublicIP = new GetMyPublicIP();
        // Called synchronously on the main thread; a null result means no address could be
        // obtained.
        myIPAddress = GetMyPublicIP.getPublicIPAddress(ChoiceActivity.this);
        if (myIPAddress==null){
            Toast.makeText(ChoiceActivity.this, "No IP available", Toast.LENGTH_LONG).show();
        }
        choiceBtStudentPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoiceActivity.this, MainActivity.class);
                // The key comes from the MyConstants instance, so the receiving activity must read
                // the same constant.
                intent.putExtra(myConstants.myIP, myIPAddress);
                startActivity(intent);
            }
        });
        choiceBtTeacherPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoiceActivity.this, TeacherLoginActivity.class);
                startActivity(intent);
            }
        });
        // Staff members go to the same login screen as teachers.
        choiceBtStaffPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoiceActivity.this, TeacherLoginActivity.class);
                startActivity(intent);
            }
        });

        btChoiceMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Download click: https://portal.campus.example/Template/Transport/MorningProgram.pdf");
                try {

                    // The system download service owns the transfer once it is enqueued, so it
                    // carries on after this activity finishes.
                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse("https://portal.campus.example/Template/Transport/MorningProgram.pdf"));
                    req.setDescription("Description");
                    req.setTitle("Morning Transport Schedule");
                    // Media scanning and the completion notification are only set where the API
                    // level provides them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        req.allowScanningByMediaScanner();
                        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    // Saved in the public Downloads folder under a name with no file extension.
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Morning transport schedule");
                    DownloadManager manager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(req);
                    Toast.makeText(getApplicationContext(),"Downloading started",Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        btChoiceEvening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the morning button, with only the URL, title and file name
                // changed.
                Log.d(TAG, "Download click: https://portal.campus.example/Template/Transport/WeekendProgram.pdf");
                try {

                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse("https://portal.campus.example/Template/Transport/WeekendProgram.pdf"));
                    req.setDescription("Description");
                    req.setTitle("Weekend Transport Schedule");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        req.allowScanningByMediaScanner();
                        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Weekend transport schedule");
                    DownloadManager manager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(req);
                    Toast.makeText(getApplicationContext(),"Downloading started",Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }

    /*---------------------Checking and going to update app dialogue if needed-------------------*/
    private void CheckingUpdateOnPlayStore() {
        Response.Listener<String> versionListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The buttons are shown and the loading text hidden before parsing. A
                    // malformed reply therefore still leaves the choice screen usable, with no
                    // update prompt.
                    choiceButtonsLinearView.setVisibility(View.VISIBLE);
                    choiceRelTextId.setVisibility(View.GONE);
                    // Expects a JSON array whose first object has both version keys. An empty
                    // array or a missing key throws JSONException, which is only logged.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    androidVersion = jsonObject.getString("AndroidVersion");
                    androidVersion_old = jsonObject.getString("AndroidVersion_old");

                    Log.d(TAG, "onResponse: "+androidVersion + " "+ androidVersion_old);
                    // Example: the server sends "1.3.15" and "1.3.14". An installed "1.3.14"
                    // matches the old value and is accepted, while "1.3.13" matches neither and
                    // opens the update dialog.
                    if (androidVersion.equals(version) || androidVersion_old.equals(version)){
                        // This runs only after the delayed check found no session, so it acts only
                        // if a student logged in while the request was pending. Otherwise the user
                        // stays on the choice screen.
                        if (SharedPrefManager.getInstance(getApplication()).isLoggedIn()) {
                            finish();
                            startActivity(new Intent(ChoiceActivity.this, MyNavigationActivity.class));
                        }
                    }else {
                        CheckingVersionForUpdate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Any Volley error, such as no connection, a timeout or an error status, is reported as no
        // internet. The buttons stay hidden because only the success path shows them.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                choiceRelTextId.setVisibility(View.GONE);
                choiceRelNoInternet.setVisibility(View.VISIBLE);
                Toast.makeText(ChoiceActivity.this, "No Internet", Toast.LENGTH_LONG).show();

            }
        };

        // A plain GET whose body is handed to the listener as a raw string for manual JSON
        // parsing.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.campus.example/Home/VersionCheck_V1", versionListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /*--------------------Method to update app with dialog if old version of app is used--------------*/
    private void CheckingVersionForUpdate() {
        // A fresh dialog is shown through the fragment manager. Making it non-cancelable means the
        // back key and outside touches cannot dismiss it, so the user cannot go past it on an
        // unsupported version.
        CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();
        checkUpdateDialog.show(getSupportFragmentManager(),"update check");
        checkUpdateDialog.setCancelable(false);
    }
}
