/*
 * Fills a profile screen for the student named by the regId extra. onCreate shows a blocking
 * progress dialog, binds the text and image views, then queues one Volley GET. The success
 * callback reads only the first element of the returned array into the views and loads a photo by
 * URL through Picasso. A JSON or date failure shows myProfileLinearLayout instead, and a network
 * failure shows a non-cancelable alert whose button closes the activity and the process.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity {
    private String regId;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;//used in internet disconnection alert
    private TextView txtProfileName, txtProfileDepartment, txtProfileCellNo, txtProfileCNIC,
            txtProfileAddress, txtProfileRegNo, txtProfileDOB;
    private RequestQueue profileRequestQueue;
    private MyConstants myConstants;
    private ImageView imgFragProfileId;
    private LinearLayout myProfileLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Getting Information From Server Please Wait...");
        progressDialog.show();
        myProfileLinearLayout=findViewById(R.id.myProfileLinearLayout);
        //For Internet disconnected dialog Box
        builder=new AlertDialog.Builder(this);

        Bundle extraProfileData=getIntent().getExtras();
        if(extraProfileData!=null){
            regId=extraProfileData.getString("regId");
            setTitle("My Profile");
            // Views must be bound before the request is queued so the callback can write into
            // them.
            attachProfileViews();
            profileRequestQueue= Volley.newRequestQueue(this);
            profileInsertion();
        }
    }

    private void profileInsertion() {
        myConstants=new MyConstants();
        // regId is appended unchanged as the last path segment, and it also names the photo file
        // below.
        String url="https://api.campus.example/api/Student/Profile/"+regId;
        Response.Listener<JSONArray>profileObjListener
            = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray profileArray) {
            try {
                // Only index 0 is read; an empty array throws JSONException here and goes to the
                // catch below.
                JSONObject profileObject = profileArray.getJSONObject(0);

                txtProfileName.setText(profileObject.getString("StudentName"));
                txtProfileDepartment.setText(profileObject.getString("DepartmentName"));
                txtProfileCellNo.setText(profileObject.getString("Mobno"));
                txtProfileCNIC.setText(profileObject.getString("CNICNo"));

                String fetchedDOB = profileObject.getString("DOB");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // Expects text such as 1999-07-04T00:00:00; parse ignores trailing text, but any
                // other shape throws ParseException.
                Date DOB = mFormat.parse(fetchedDOB);
                Timestamp timestamp = new java.sql.Timestamp(DOB.getTime());
                SimpleDateFormat formattedDOB=new SimpleDateFormat("dd-MMM-yyyy");
                // The example above shows as 04-Jul-1999; because no Locale is given, the month
                // abbreviation follows the device's default locale.
                txtProfileDOB.setText(formattedDOB.format(timestamp));

                // Fields are set in order, so a DOB that fails to parse leaves name, department,
                // cell number and CNIC filled, but registration number, address and photo
                // untouched.
                txtProfileRegNo.setText(profileObject.getString("StudentRegNo"));
                txtProfileAddress.setText(profileObject.getString("StudentAddress"));
                //Set user picture from Picasso Library
                Picasso.get().load("https://images.campus.example/Static/Student/"+regId+".jpg")
                        .placeholder(R.drawable.logo)
                        .into(imgFragProfileId);

                // Dismissed once the text is set, without waiting for Picasso's download; the logo
                // placeholder shows until the photo arrives.
                progressDialog.dismiss();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // Shown only on a JSON or date failure; a successful response leaves this layout's
                // visibility as the XML sets it.
                myProfileLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                //Internet Coonection Error Alert
                builder.setTitle(R.string.internet_con_error_title).setIcon(R.drawable.alert).setMessage(R.string.internet_con_error_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes this screen, then ends the whole app process.
                                finish();
                                System.exit(0);
                            }
                        });
                AlertDialog alert=builder.create();
                alert.show();
            }
        };
        // No retry policy is set, so Volley's default timeout and retry count apply.
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                profileObjListener,
                errorListener);
        profileRequestQueue.add(jsonArrayRequest);
    }

    /**
     * Looks up the text views and the photo view by id, so it must run after setContentView.
     */
    private void attachProfileViews() {
        txtProfileName = findViewById(R.id.mpaTxtProfName);
        txtProfileDepartment = findViewById(R.id.mpaTxtProfDepart);
        txtProfileCellNo = findViewById(R.id.mpaTxtProfCellNo);
        txtProfileCNIC = findViewById(R.id.mpaTxtProfCNIC);
        txtProfileAddress = findViewById(R.id.mpaTxtProfAddress);
        txtProfileRegNo = findViewById(R.id.mpaTxtProfRegNo);
        txtProfileDOB = findViewById(R.id.mpaTxtProfDOB);
        imgFragProfileId=findViewById(R.id.mpaImgProfId);
    }


}
