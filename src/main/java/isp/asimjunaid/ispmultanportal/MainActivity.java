/*
 * Runs the login screen for the portal. If SharedPrefManager already holds a logged-in user whose
 * login time is not "0", it forwards at once to MyNavigationActivity. Otherwise it fetches a
 * Firebase instance token in the background, wires up the username and password fields, and posts
 * them with Volley when the button is pressed. A JSON-object reply is saved through
 * SharedPrefManager and sent as extras to MyNavigationActivity. A zero PortalId or a JSON-array
 * reply shows the error view and the attempt count. The async token callback and the request body
 * share the loginToken field, so the body carries whatever value it holds when Volley builds the
 * request.
 */
package isp.asimjunaid.ispmultanportal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.trncic.library.DottedProgressBar;

import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds login state in fields because the Volley and Firebase callbacks run after onCreate returns
 * and must reach the same views and values.
 */
public class MainActivity extends AppCompatActivity {
    //this is declaration of global variables
    private RequestQueue logRequestQue;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    private EditText logEtUserName, logEtPassword;
    private Button logBtLogin;
    private TextView mTxtTotalAttempts;
    /**
     * Filled from a successful login reply and used twice, for SharedPrefManager.userLogin and as
     * extras for the next activity; numeric server fields are kept as strings through
     * String.valueOf.
     */
    private String logStName, logStId, logStRegNo, logStRegId, logStCurrentStatus, loginTime, loginKey, version,
            balance, ip, Profile_Pic, PortalId;
    /**
     * "NTA" marks that no token exists yet; the click handler compares against this exact string,
     * and getParams sends the current value as DEVICEID.
     */
    private String loginToken = "NTA";
    final private String TAG = "mTAG";
    private RelativeLayout mRelId;
    private MyConstants myConstants;
    private Bundle myExtra;
    /**
     * logAttempt is read from the Attempt key in either reply shape, while notificationId is only
     * read after PortalId is found non-zero.
     */
    private int logAttempt, notificationId;
    private RelativeLayout showLogo;
    private ImageView showLogoImageID;
    private LinearLayout mLinearLayout2nd;
    private DottedProgressBar dottedProgressBar;
    private CheckBox mCheckBoxRememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_main);
        //Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRelId = findViewById(R.id.mRelId);
        showLogo = findViewById(R.id.relShowLogo);
        showLogoImageID = findViewById(R.id.showLogoImageID);
        mLinearLayout2nd = findViewById(R.id.mLinearLayout2nd);
        dottedProgressBar = findViewById(R.id.progress);
        mTxtTotalAttempts = findViewById(R.id.mTxtTotalAttempts);
        mCheckBoxRememberMe = findViewById(R.id.mCheckBoxRememberMe);
        //Start Dotted Progress Bar
        dottedProgressBar.startProgress();

        //myConstants instant
        myConstants = new MyConstants();
        //initing the mAlertBuilder
        builder = new AlertDialog.Builder(this);
        //check Storage Permission
        verifyStoragePermissions(this);

        try {
            // versionName is read into version; if the package lookup fails, version stays null
            // and only the stack trace is printed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /******************************************
         CHECK LOGIN STATUS
         *******************************************/
        //if user is not logged in yet, or the saved login time is "0", the else branch below will execute.
        if(SharedPrefManager.getInstance(this).isLoggedIn()
                && !SharedPrefManager.getInstance(this).userLoginTime().equals("0")){
            // The return skips all later setup, so the fields, request queue and dialog are never
            // built on this path; the activity is finishing, so nothing uses them.
            finish();
            startActivity(new Intent(MainActivity.this, MyNavigationActivity.class));
            return;

        } else {

                /******************************************
                 GET BUNDLE FROM INTENT
                 *******************************************/
                myExtra = getIntent().getExtras();

                /******************************************
                 FIREBASE TOKEN
                 *******************************************/

                // fetch the device token
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // On failure the "NTA" marker is set again so the click handler
                                // takes its no-token branch; a success stores the real token.
                                if (!task.isSuccessful()) {
                                    loginToken = "NTA";
                                    Toast.makeText(getApplicationContext(), "Token is not generated", Toast.LENGTH_LONG).show();
                                    return;

                                } else if (task.isSuccessful()) {
                                    // Get new Instance ID token
                                    loginToken = task.getResult().getToken();
                                    Log.d(TAG, "onComplete tocken: " + loginToken);
                                }

                            }
                        });


                //instantiating objects of views
                logRequestQue = Volley.newRequestQueue(this);
                // These views and listeners are bound only in the not-logged-in branch, which is
                // the only branch that stays on screen.
                logEtUserName = findViewById(R.id.logEtUserName);
                logEtPassword = findViewById(R.id.logEtPassword);
                logBtLogin = findViewById(R.id.logBtLogin);
                // Shown by stdLogin before the request is queued and dismissed by the response and
                // error listeners.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please Wait.....");

                /******************************************
                 HIDE ERROR ON FOCUS
                 *******************************************/

                //hide the error view when a field gets focus.
                logEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // b is true only when the field gains focus, so leaving a field does not
                        // hide the error view.
                        if (b) {
                            disableErrorVisiblity();
                        }

                    }
                });
                logEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            disableErrorVisiblity();
                        }

                    }
                });

                /******************************************
                 ACTION LISTENER
                 *******************************************/

                logBtLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /*
                         * check for bundle if there is bundle then validate password else
                         * show toast no internet.
                         * */
                        if (myExtra != null) {
                            // Expects the launching intent's extras to carry a "myIP" string; its
                            // dots are replaced with "!" before it is passed to stdLogin.
                            ip = myExtra.getString("myIP");
                            ip = ip.replace(".", "!");
                            // The token has not arrived yet or could not be fetched: a toast is
                            // shown and the login still goes ahead, with "1234" passed in place of
                            // the address.
                            if (loginToken.equals("NTA")) {
                                Toast.makeText(getApplicationContext(), "No Token Available", Toast.LENGTH_LONG).show();
                                stdLogin("1234");
                            } else {
                                stdLogin(ip);
                            }

                        } else {
                            // A missing extras bundle is treated as having no connection, and no
                            // request is sent.
                            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                /******************************************
                 FILL FIELDS FROM SHARED PREF
                 *******************************************/

                if (!SharedPrefManager.getInstance(this).getCheckBoxId().equals("0")) {
                    logEtUserName.setText(SharedPrefManager.getInstance(this).getCheckBoxId());
                    logEtPassword.setText(SharedPrefManager.getInstance(this).getCheckBoxPass());
                }
        }
    }

    /**
     * Hides mRelId, the view the response handler shows when a login fails.
     */
    private void disableErrorVisiblity() {
        if (mRelId.getVisibility() == View.VISIBLE){
            mRelId.setVisibility(View.GONE);
        }
    }

    //function to login the student

    private void stdLogin(final String ip) {
        //taking text fields values into string to validate them
        final String stdName = logEtUserName.getText().toString();
        // stdLogin validates and then posts. The credentials in the request body are read from the
        // fields again inside getParams, while these final copies are the ones saved for
        // remember-me, stored by userLogin and passed on as the password extra.
        final String stdPassword = logEtPassword.getText().toString();

        /*********************************************
         VALIDATION
         *********************************************/

        if (TextUtils.isEmpty(stdName)) {
            // The name is checked first, so if both fields are empty only the username error shows
            // and focus moves there.
            logEtUserName.setError("Please Enter UserName");
            logEtUserName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stdPassword)) {
            logEtPassword.setError("Please Enter Password");
            logEtPassword.requestFocus();
            return;
        }

        progressDialog.show();
        //this is request to send user name and password to server for authentication
        final StringRequest logRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Security/Login20/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The success path expects a JSON object. An array reply makes the
                        // JSONObject constructor throw, which lands in the JSONException handler
                        // that reads the attempt count from the array.
                        try {
                            /*****************************************************
                             * SAVE CHECKBOX CHOICE FOR REMEMBER ME
                             ****************************************************/
                            if (mCheckBoxRememberMe.isChecked()) {
                                // The remember-me choice is saved before the reply is parsed, so
                                // it applies even when the login is then rejected.
                                SharedPrefManager.getInstance(getApplicationContext()).checkBoxChecked(stdName, stdPassword);
                            } else {
                                try {
                                    // Exceptions while clearing the saved pair are swallowed so
                                    // they cannot stop the parsing below.
                                    SharedPrefManager.getInstance(getApplicationContext()).checkBoxNotChecked();
                                } catch (Exception ignored) {
                                }
                            }

                            /******************************************************
                             * PARSE JSON RESPONSE
                             *****************************************************/
                            JSONObject JsonObject = new JSONObject(response);

                            //storing response into fields

                            logStId = String.valueOf(JsonObject.getInt("StudentId"));
                            logStName = JsonObject.getString("StudentName");
                            logStRegId = String.valueOf(JsonObject.getInt("StRegId"));
                            logStRegNo = JsonObject.getString("StudentRegNo");
                            // CurrentStatus is read, and this throws if the key is absent, but the
                            // next line replaces it with "None", so "None" is what gets stored and
                            // passed on.
                            logStCurrentStatus = JsonObject.getString("CurrentStatus");
                            /*CHANGING STATUS FROM REQUEST */
                            logStCurrentStatus = "None";

                            logAttempt = JsonObject.getInt("Attempt");
                            // Kept as a string for storage and extras; the failure test below
                            // reads the number again as an int.
                            PortalId = String.valueOf(JsonObject.getInt("PortalId"));

                            /*************************************************************
                             * portal id 0 means the login failed
                             ************************************************************/
                            if (JsonObject.getInt("PortalId") == 0) {
                                // Stop progress Dialog
                                progressDialog.dismiss();
                                // For PortalId 0 the dialog is dismissed, the error view is shown,
                                // nothing is stored and the screen stays; Attempt was already read
                                // but the attempt text is not updated on this path.
                                mRelId.setVisibility(View.VISIBLE);

                                return;
                            }

                            // These keys are only needed for an accepted login. If any one is
                            // missing a JSONException is thrown, the error view appears and the
                            // array parse in the handler also fails.
                            notificationId = JsonObject.getInt("NotificationId");
                            loginTime = JsonObject.getString("LoginTime");
                            loginKey = JsonObject.getString("LoginKey");
                            Profile_Pic = JsonObject.getString("Profile_Pic");
                            // String.valueOf on a double always adds a decimal part, so a balance
                            // of 1500 is stored as "1500.0".
                            final double  balanceCurrent = JsonObject.getDouble("BalanceCurrent");
                            balance = String.valueOf(balanceCurrent);

                            /*************************************************************
                             Subjects List
                             ************************************************************/

                            JSONArray jsonSubArr = JsonObject.getJSONArray("iListSubjects");

                            /*************************************************************
                             Date
                             ************************************************************/
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            // parse works from the start of the string and must match the pattern
                            // through the seconds; text after that is ignored, and a mismatch
                            // throws ParseException, which is handled at the end.
                            Date date = simpleDateFormat.parse(loginTime);
                            // getTime returns milliseconds since the epoch; the Timestamp only
                            // wraps that value so sdf can format it.
                            long timeInSeconds = date.getTime();
                            Timestamp timeStamp = new Timestamp(timeInSeconds);

                            //reformat the login time for display
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
                            // HH with the a marker gives a 24-hour clock plus AM/PM, so a server
                            // time of 14:05:00 is shown as the day/month/year followed by "14:05
                            // PM".
                            String loginTimeReverse = sdf.format(timeStamp);
                            Log.d(TAG, "Main date result " + loginTimeReverse);

                            Log.d(TAG, "onResponse: login response received");
                            /*************************************************************
                             * Shared pref to save the login info
                             ************************************************************/

                            //Saving the user info in shared pref
                            SharedPrefManager.getInstance(getApplicationContext())
                                    .userLogin(logStName, logStId, logStRegNo, logStRegId, logStCurrentStatus,
                                            stdPassword, loginToken, PortalId, loginTimeReverse, loginKey, balance,Profile_Pic);
                            //Saving the user subject list in shared pref
                            SharedPrefManager.getInstance(getApplicationContext()).setSubjectsList(jsonSubArr.toString());
                            // The notification id is stored as a string so it matches the nNotId
                            // extra passed below.
                            SharedPrefManager.getInstance(getApplicationContext()).setUserNotificationIdAtLogin(String.valueOf(notificationId));

                            /*************************************************************
                             * Starting the navigation activity with the info got from
                             * the response
                             ************************************************************/
                            Intent intent = new Intent(MainActivity.this, MyNavigationActivity.class);
                            //passing the info to next activity here i am passing the subjects list in one keyValue
                            intent.putExtra("name", logStName);
                            // The regId extra carries the StudentId value, while StRegID carries
                            // StRegId.
                            intent.putExtra("regId", logStId);
                            intent.putExtra("regNo", logStRegNo);
                            intent.putExtra("StRegID", logStRegId);
                            intent.putExtra("status", logStCurrentStatus);
                            intent.putExtra("password", stdPassword);
                            intent.putExtra("PortalId", PortalId);
                            intent.putExtra("balanceCurrent", balance);
                            intent.putExtra("profilePic", Profile_Pic);
                            intent.putExtra("nNotId", String.valueOf(notificationId));
                            intent.putExtra("iListSub", jsonSubArr.toString());
                            // The next activity gets the same values that were just saved, so it
                            // can work from either the extras or the preferences.
                            startActivity(intent);
                            finish();
                            // Stop progress Dialog
                            progressDialog.dismiss();

                            /*************************************************************
                             * Here the program will go to catch block where we will check the
                             * user attempts
                             ************************************************************/
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Stop progress Dialog
                            progressDialog.dismiss();
                            Log.d(TAG, "onResponse line 431: " + e);
                            mRelId.setVisibility(View.VISIBLE);

                            try {
                                // Handles the array reply: the Attempt count is taken from the
                                // first element, and an empty array throws into the inner catch.
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                logAttempt = jsonObject.getInt("Attempt");
                                // For example, Attempt 4 sets "Your total Attempts 4" and shows a
                                // toast, Attempt 2 changes only the error view, and Attempt 6
                                // takes the branch below.
                                if (logAttempt >= 3 && logAttempt <= 5) {
                                    mTxtTotalAttempts.setText("Your total Attempts " + logAttempt);
                                    Toast.makeText(getApplication(), "Wrong password attempts " + logAttempt, Toast.LENGTH_SHORT).show();
                                }
                                /*************************************************************
                                 * Attempts greater than 5 hide the login button
                                 ************************************************************/
                                if (logAttempt > 5){
                                    mTxtTotalAttempts.setText(R.string.try_after_5);
                                    // The login button stays hidden for the rest of this activity
                                    // instance, because nothing here makes it visible again.
                                    logBtLogin.setVisibility(View.GONE);
                                }

                            } catch (JSONException e1) {
                                // The reply was neither a complete object nor an array with
                                // Attempt; the error view stays visible and the attempt text is
                                // left as it was.
                                Log.d(TAG, "onResponse line 449: " + e1.toString());
                                e1.printStackTrace();
                            }
                        } catch (ParseException e) {
                            // LoginTime did not match the pattern; this is only logged, and
                            // nothing else is stored or started.
                            Log.d(TAG, "onResponse line 454: " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //if there is no internet connection or no response from server then it will show
                // the following dialog.
                Log.d("My Error ", error.toString());
                progressDialog.dismiss();
                // Covers any Volley failure, such as no connection, a timeout or an error HTTP
                // status. The dialog cannot be cancelled, so Close is the only way out, and it
                // ends the activity and the process.
                builder.setTitle(R.string.internet_con_error_title)
                        .setIcon(R.drawable.alert)
                        .setMessage(R.string.internet_con_error_msg)
                        .setCancelable(false).setPositiveButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                                // System.exit ends the whole process, not just this activity, so
                                // no other screen is left running.
                                System.exit(0);
                            }
                        });
                builder.create().show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest sends these pairs as a form-encoded POST body. Each value is read
                // when Volley builds the request, and DEVICETYPE is always "1".
                Map<String, String> param = new HashMap<>();
                param.put("USERNAME", logEtUserName.getText().toString());
                param.put("PASSWORD", logEtPassword.getText().toString());
                param.put("DEVICEID", loginToken);
                param.put("DEVICETYPE", "1");
                return param;
            }
        };

        //now adding the requests to request queue
        logRequestQue.add(logRequest);
    }

    /**********************************
     * GET STORAGE PERMISSION TO GET EXTERNAL STORAGE
     **********************************/

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * This array is what gets requested when any one of the three permissions is missing;
     * REQUEST_EXTERNAL_STORAGE (1) identifies that request.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Checks if the app has storage and camera permissions, and requests them if not
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each check returns PERMISSION_GRANTED or PERMISSION_DENIED for one permission.
        int permissionread = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);


        // If even one of the three is missing, all three are requested together; the outcome comes
        // back through the activity's onRequestPermissionsResult with request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED || permissionread != PackageManager.PERMISSION_GRANTED ||
                camera != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


}
