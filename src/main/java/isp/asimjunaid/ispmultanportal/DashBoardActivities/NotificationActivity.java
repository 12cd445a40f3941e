/*
 * Shows a notification screen with a title and body at the top and a list of server notifications
 * below. The top text comes from the intent extras when any are present, otherwise from values
 * held by SharedPrefManager. While the activity is resumed, a local broadcast receiver can replace
 * that text. The list is fetched once in onCreate with a Volley GET, and each array element is
 * turned into a NotificationFromISPServer that is added to a field list bound to the RecyclerView.
 * A request failure only shows a toast.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.NotificationFromISPServerAdapter;
import isp.asimjunaid.ispmultanportal.Model.NotificationFromISPServer;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {


    /**
     * Hold the values from the most recent broadcast. They are overwritten on every receipt.
     */
    private String notificationTitle = null;
    private String notificationBody = null;
    // list class
    private List<NotificationFromISPServer> notificationFromISPServerList = new ArrayList<>();
    // recycle view
    private RecyclerView notificationRecyclerViewId;
    // Request
    private RequestQueue requestQueue;
    // ProgressDialog
    private ProgressDialog progressDialog;
    // relative layout
    private RelativeLayout snakeRelativeLayoutID;
    // TextView
    private TextView txtNotificationTitle, txtNotificationBody;
    // MyConstants
    private MyConstants myConstants;
    //BroadRecevier
    private BroadcastReceiver mHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These keys match the extra keys that onCreate reads from the launching intent.
            notificationTitle = intent.getStringExtra("notfiTitle");
            notificationBody = intent.getStringExtra("notifBody");
            // Only the title is checked. A broadcast without a title leaves both views unchanged,
            // while one with a title but no body still overwrites the body view.
            if(notificationTitle != null){
                txtNotificationTitle.setText(notificationTitle);
                txtNotificationBody.setText(notificationBody);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the layout is inflated into a
        // fullscreen window.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notification);
        setTitle("Notifications");

        // instantiate the myconstants
        myConstants = new MyConstants();

        // getting Element from xml File
        txtNotificationTitle = findViewById(R.id.totalNewNotificationTitle);
        txtNotificationBody = findViewById(R.id.totalNewNotificationBody);
        snakeRelativeLayoutID = findViewById(R.id.snakeRelativeLayoutID);
        notificationRecyclerViewId = findViewById(R.id.notificationRecyclerViewId);

         // INSTIATE THE REQUESTQUEUT
        requestQueue = Volley.newRequestQueue(this);
        txtNotificationBody.setSelected(true);
        // data displayed from server
        jsonCallforNotificaitonFromISPServer();
        // getting the value from bundle
        Bundle bundle = getIntent().getExtras();
        // check the null or not in the bundle
        if(bundle != null){
            // Any extras at all take this branch. If these keys are absent, Bundle.getString
            // returns null, and the stored notification is not used as a fallback.
            String androidTitle = bundle.getString("notfiTitle");
            String body = bundle.getString("notifBody");
            // set value to textview
            txtNotificationTitle.setText(androidTitle);
            txtNotificationBody.setText(body);
        }
        else if(SharedPrefManager.getInstance(this).haveNotification()){
            txtNotificationTitle.setText(SharedPrefManager.getInstance(this).userNotificationTitle());
            txtNotificationBody.setText(SharedPrefManager.getInstance(this).userNotificationBody());
        }

    }
    private void jsonCallforNotificaitonFromISPServer() {
        String url ="https://api.university.example/api/Portal/NotificationOnStudentPortal";
        Response.Listener<JSONArray> arrayResponseListener =  new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for(int i = 0; i < response.length(); i++){
                    JSONObject object;
                    try {
                        // A JSONException from one element is caught inside the loop, so that
                        // element is skipped and the rest are still added.
                        object = response.getJSONObject(i);
                        NotificationFromISPServer notificationFromISPServer = new NotificationFromISPServer();
                        notificationFromISPServer.setNotId(object.getString("notId"));
                        notificationFromISPServer.setNotTitle(object.getString("notTitle"));
                        notificationFromISPServer.setFilYear(object.getString("filYear"));
                        notificationFromISPServer.setFilMonth(object.getString("filMonth"));
                        notificationFromISPServer.setFilDay(object.getString("filDay"));
                        notificationFromISPServer.setFilName(object.getString("filName"));
                        // Add in the list
                        notificationFromISPServerList.add(notificationFromISPServer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                   // This call runs inside the loop, so a new adapter is bound after every
                   // element, and the last one sees the full list. An empty array never reaches
                   // it, leaving the RecyclerView without an adapter.
                   setNotificationAdapter(notificationFromISPServerList);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the toast only; the request is not retried and the list stays empty.
                Toast.makeText(getApplicationContext(), "An Error Occurred", Toast.LENGTH_LONG).show();
            }
        };
     JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,null, arrayResponseListener, errorListener);
     requestQueue.add(jsonArrayRequest);
    }

    /**
     * The parameter shadows the field. It receives that same list instance, so the adapter reads
     * the list that the loop keeps filling.
     */
    private void setNotificationAdapter(List<NotificationFromISPServer> notificationFromISPServerList) {
        NotificationFromISPServerAdapter notificationFromISPServerAdapter = new NotificationFromISPServerAdapter(this, notificationFromISPServerList);
        notificationRecyclerViewId.setLayoutManager(new LinearLayoutManager(this));
        notificationRecyclerViewId.setAdapter(notificationFromISPServerAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() explicitly after the default back handling.
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one the sender broadcasts. Registration comes after the
        // views are assigned in onCreate because onReceive writes to them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandler,new IntentFilter("isp.asimjunaid.ispmultanportal_FCM-MESSAGE"));
    }
    @Override
    protected void onPause() {
        super.onPause();
        // After this, broadcasts no longer update the title and body until onResume registers
        // the receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandler);
    }
}
