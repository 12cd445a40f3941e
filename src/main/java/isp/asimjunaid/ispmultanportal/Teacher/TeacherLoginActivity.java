/*
 * Signs a teacher in. The login button posts the typed user name and password as form fields
 * through a Volley queue. A successful JSON reply is read into fields, optionally remembered,
 * saved through SharedPrefManager and handed to TeacherDashBoard as intent extras. A reply lacking
 * the expected keys is read again to detect a wrong password, and network or HTTP failures show a
 * toast. On start, stored remember-me credentials prefill the form.
 */
package isp.asimjunaid.ispmultanportal.Teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLoginActivity extends AppCompatActivity {

    private EditText teacherEtUserName, teacherEtPassword;
    private Button teacherBtLogin;
    private RequestQueue requestQueue;
    private String lastLogin, name, loginKey, loginTime;
    private int portalId;
    private MyConstants myConstants;
    private CheckBox teacherRememberMe;
    private TextView teacherTxtWrongPassword;

    private static final String TAG = "tTagN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        teacherEtUserName = findViewById(R.id.teacherEtUserName);
        teacherEtPassword = findViewById(R.id.teacherEtPassword);
        teacherRememberMe = findViewById(R.id.teacherRememberMe);
        teacherBtLogin = findViewById(R.id.teacherBtLogin);
        teacherTxtWrongPassword = findViewById(R.id.teacherTxtWrongPassword);

        // Any focus change on either field, gained or lost, hides the wrong-password message so it
        // does not linger while the user corrects the input.
        teacherEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                teacherTxtWrongPassword.setVisibility(View.GONE);
            }
        });
        teacherEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                teacherTxtWrongPassword.setVisibility(View.GONE);
            }
        });

        myConstants = new MyConstants();
        // One queue is created per activity instance, and every login attempt is added to it.
        requestQueue = Volley.newRequestQueue(this);

        teacherBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: Login");
                teacherLogin();
            }
        });

        // Saved data in Shared Prefs.
        String uName = SharedPrefManager.getInstance(this).getCheckBoxIdTeacher();
        // Any value other than "0" counts as saved remember-me credentials, and both fields are
        // then filled from storage.
        if (!uName.equals("0")) {
            teacherEtUserName.setText(SharedPrefManager.getInstance(this).getCheckBoxIdTeacher());
            teacherEtPassword.setText(SharedPrefManager.getInstance(this).getCheckBoxPassTeacher());
        }
    }

    private void teacherLogin() {
        // The values are read when the button is pressed, and the callbacks and getParams below
        // capture them as finals.
        final String username = teacherEtUserName.getText().toString();
        final String password = teacherEtPassword.getText().toString();

        // Volley delivers onResponse and onErrorResponse on the main thread, so they may change
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.school.example/api/Security/LMS_Teacher_Login_V2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply is expected to be a JSON array whose first object holds
                            // the login fields. An empty array or any missing key throws
                            // JSONException and goes to the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            lastLogin = jsonObject.getString("LastLogin");
                            Log.d(TAG, "onResponse: " + lastLogin);
                            name = jsonObject.getString("Name");
                            Log.d(TAG, "onResponse: " + name);
                            loginKey = jsonObject.getString("LoginKey");
                            Log.d(TAG, "onResponse: login key received");
                            loginTime = jsonObject.getString("LoginTime");
                            Log.d(TAG, "onResponse: " + loginTime);
                            // PortalId is read as an int and later sent as an int extra, which
                            // matches the getInt call in TeacherDashBoard.
                            portalId = jsonObject.getInt("PortalId");
                            Log.d(TAG, "onResponse: " + portalId);

                            // Remember-me is applied only after every field has parsed, so failed
                            // logins never change the saved credentials.
                            if (teacherRememberMe.isChecked()) {
                                SharedPrefManager.getInstance(getApplicationContext()).checkBoxCheckedTeacher(username, password);
                            } else {
                                // Any exception from clearing the saved credentials is swallowed,
                                // so login still proceeds to the dashboard.
                                try {
                                    SharedPrefManager.getInstance(getApplicationContext()).checkBoxNotCheckedTeacher();
                                } catch (Exception e) {

                                }
                            }

                            // The extras carry the same values that teacherLogin stores, so the
                            // dashboard can read them from either source.
                            Intent intent = new Intent(getApplicationContext(), TeacherDashBoard.class);

                            intent.putExtra("teacherLastLogin", lastLogin);
                            intent.putExtra("teacherName", name);
                            intent.putExtra("teacherLoginKey", loginKey);
                            intent.putExtra("teacherLoginTime", loginTime);
                            intent.putExtra("teacherPortalId", portalId);
                            intent.putExtra("teacherUserName", username);
                            intent.putExtra("teacherPassword", password);

                            SharedPrefManager.getInstance(getApplicationContext()).teacherLogin(
                                    lastLogin, name, loginKey, loginTime, portalId, username, password);
                            startActivity(intent);

                        } catch (JSONException e) {
                            Log.d(TAG, "outer catch: " + e.toString());
                            // The reply is parsed again here. When the first object's LastLogin
                            // equals "WrongPassword" the hidden message is shown; any other shape
                            // is only logged.
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String lastLogin = jsonObject.getString("LastLogin");

                                if (lastLogin.equals("WrongPassword")) {
                                    teacherTxtWrongPassword.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Log.d(TAG, "inner catch: " + e1.toString());
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Covers network failures, timeouts and non-success HTTP statuses, none of
                        // which reach the parsing above.
                        Log.d(TAG, "onErrorResponse: line 154 " + error.toString());
                        Toast.makeText(TeacherLoginActivity.this, "Something went wrong!!!\n Please try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("USERNAME", username);
                params.put("PASSWORD", password);
                params.put("DEVICEID", "1");
                return params;
            }
        };
        // Adding the request to the queue starts it asynchronously, and the method returns at
        // once.
        requestQueue.add(stringRequest);
    }
}
