/*
 * Shows one notification to the student: its title, its description, any attached files and an
 * optional video link. The id arrives through the `nNotId` argument set by `NewInstance`.
 * `onCreateView` reads that argument first, then posts it to the GET endpoint and fills the views
 * from the JSON array that comes back. The "Go" button works only when the mark-as-read box is
 * ticked. It posts the id and the stored registration id to the READ endpoint, and on success it
 * clears the stored login notification id and empties the back stack. The shared `ProgressDialog`
 * is shown before each request and dismissed in both the success and the error callbacks.
 */
package isp.asimjunaid.ispmultanportal.N_Notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import isp.asimjunaid.ispmultanportal.Adapter.NotificationFileAdapter;
import isp.asimjunaid.ispmultanportal.Model.NotificationFileModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_NotificationForMain extends Fragment {
    private static final String TAG = "dNotiMain";
    private CheckBox dialogChkNot;
    private Button dialogBtNotifyGo ;
    private TextView dialogTxtNotDesc,dialogTxtNotTitle;
    private RequestQueue requestQueue,requestQueueGet;
    private ImageView dialogNotImg;
    private int noteId;
    private String noteDate;
    private String noteTitle;
    private String noteDescription;
    private String noteStartTime;
    private String noteEndTime;
    private String URL;
    private int noteId1;
    private int Status;
    private int FileId;
    private RecyclerView notiFileRecyclerId;
    private String url_fileName;
    private List<NotificationFileModel> notificationFileModelList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * "noVideo" is a marker: it is replaced only when the server sends a non-empty URL with no
     * slash, and the image click checks for it.
     */
    private String youtubeUrl = "noVideo";
    private MyConstants myConstants;
    private String notificationId;
    private String SemesterNo;
    private String SESSIONID;
    private String SubjectID;
    private String TeacherID;
    private String StudentID;
    private String DepartmentId;
    private String programid;

    /**
     * The id is stored in the arguments bundle, so it is still there when the fragment is
     * recreated and `settingMyArguments` can read it under the same key.
     */
    public static Dialog_NotificationForMain NewInstance(String notificationId){
        Dialog_NotificationForMain dialog_NotificationForMain = new Dialog_NotificationForMain();
        Bundle bundle = new Bundle();

        bundle.putString("nNotId",notificationId);
        dialog_NotificationForMain.setArguments(bundle);
        return dialog_NotificationForMain;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogNotification = inflater.inflate(R.layout.dialog_notification_main,container,false);
        // check box
        dialogChkNot = dialogNotification.findViewById(R.id.dialogChkNot);
        dialogBtNotifyGo = dialogNotification.findViewById(R.id.dialogBtNotifyGo);
        dialogTxtNotDesc = dialogNotification.findViewById(R.id.dialogTxtNotDesc);
        dialogTxtNotTitle = dialogNotification.findViewById(R.id.dialogTxtNotTitle);
        // Each request goes on its own queue, and both queues are stopped in `onDestroyView`.
        requestQueue = Volley.newRequestQueue(getContext());
        requestQueueGet = Volley.newRequestQueue(getContext());
        dialogNotImg = dialogNotification.findViewById(R.id.dialogNotImg);
        notiFileRecyclerId = dialogNotification.findViewById(R.id.notiFileRecyclerId);
        myConstants = new MyConstants();
        getActivity().setTitle("Notification");
        // The dialog cannot be cancelled, so the user waits until a response or an error dismisses
        // it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);



        // The arguments must be read before the request is built, so that `getParams` has
        // `notificationId` when Volley sends it.
        settingMyArguments();
        getNotificationDataFromServer();
        dialogTxtNotDesc.setMovementMethod(new ScrollingMovementMethod());

        dialogBtNotifyGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box must be ticked before anything is sent; otherwise only a toast appears
                // and the fragment stays open.
                if (dialogChkNot.isChecked()){

                    Log.d(TAG, "onClick: go to back ");
                    progressDialog.show();
                    readNotificationCall();
                }
                else {
                    Log.d(TAG, "else go to back ");
                    Toast.makeText(getContext(), "Please click on Mark as Read", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogNotImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The video screen opens only after a response has replaced the marker; before
                // that, or when no link was sent, a click does nothing.
                if (!youtubeUrl.equals("noVideo")){
                    Intent intent = new Intent(getContext(),NotificationVideoActivity.class);
                    intent.putExtra("vidUrl",youtubeUrl);
                    getActivity().startActivity(intent);
                }
            }
        });
        return dialogNotification;
    }

    private void readNotificationCall(){
        // This call sends the id from this fragment's arguments and the student's registration id.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Notification/READ/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The reply is expected to be a JSON array whose first object holds an integer
                    // "Message". Any other value leaves the fragment open, and a parse failure is
                    // only printed.
                    JSONArray readNotificationArray = new JSONArray(response);
                    JSONObject readNotificationObject = readNotificationArray.getJSONObject(0);
                    int Message = readNotificationObject.getInt("Message");
                    if (Message==1){
                        // successfully read
                        Log.d(TAG, "onResponse: Read is called with ID" + notificationId);
                        Log.d(TAG, "onResponse: Read is called with StudentId " + SharedPrefManager.getInstance(getContext()).userRegId());
                        // Storing "0" resets the notification id kept at login, so that id is no
                        // longer treated as pending.
                        SharedPrefManager.getInstance(getContext()).setUserNotificationIdAtLogin("0");
                        // Popping with a null name and `POP_BACK_STACK_INCLUSIVE` removes every
                        // entry on the activity's back stack, not just this fragment.
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress dialog closes, so the user can tick and
                // press "Go" again.
                progressDialog.dismiss();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("ID",notificationId);
                // The student is identified by the registration id that `SharedPrefManager` stores
                // for the user.
                params.put("StudentId",SharedPrefManager.getInstance(getContext()).userRegId());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void settingMyArguments(){
        Bundle bundle = getArguments();

        if (bundle != null){
            notificationId =  bundle.getString("nNotId");
        }
    }
    // this is to get data and set data
    private void getNotificationDataFromServer(){
        // The progress dialog blocks the screen until the response or error callback dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Notification/GET/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                NotificationFileModel notificationFileModel;
                Log.d(TAG, " dialog testing onResponse: " + response);

                try {
                    JSONArray getNotificationFileDataArray = new JSONArray(response);
                    // Clearing the list first means a repeated response does not duplicate file
                    // rows.
                    notificationFileModelList.clear();
                    for (int index = 0; index < getNotificationFileDataArray.length(); index++){
                        Log.d(TAG, "length: " + getNotificationFileDataArray.length());

                        JSONObject nNotiMainObjectObj = getNotificationFileDataArray.getJSONObject(index);
                        URL = nNotiMainObjectObj.getString("URL");
                        notificationFileModel = new NotificationFileModel();
                        try {
                            // Any URL with a slash is treated as a file, and the name after the
                            // last slash is shown, so "docs/week1/plan.pdf" becomes the file name
                            // "plan.pdf".
                            if (URL.contains("/")){
                                int slashIndex = URL.lastIndexOf("/");
                                url_fileName = URL.substring(slashIndex+1);
                                notificationFileModel.setFileUrl(URL);
                                notificationFileModel.setFileName(url_fileName);
                                notificationFileModelList.add(notificationFileModel);
                                Log.d(TAG, "test 1: url " + URL + " length "+URL.length());
                            }


                            // A non-empty URL with no slash is taken as the video link, and the
                            // play image is shown. If several such entries come back, the last one
                            // wins; an empty URL is skipped.
                            if (!URL.contains("/")){
                                Log.d(TAG, "test 3: url " + URL + " urlFilename "+url_fileName);
                                if (URL.length()>0){
                                    youtubeUrl = URL;
                                    Log.d(TAG, "test 4: url " + URL + " youtube Link "+youtubeUrl);
                                    dialogNotImg.setVisibility(View.VISIBLE);
                                    Picasso.get().load(R.drawable.play_video).fit().centerInside().placeholder(R.drawable.play_video).into(dialogNotImg);
                                }
                            }

                        }catch (Exception exception){
                            Log.d(TAG, "test 2: url " + URL + " urlFilename "+url_fileName);
                            exception.printStackTrace();
                        }
                    }

                    // The adapter is built after the loop, so it gets every file collected from
                    // all the elements.
                    NotificationFileAdapter adapter = new NotificationFileAdapter(getContext(),notificationFileModelList);
                    notiFileRecyclerId.setLayoutManager(new LinearLayoutManager(getContext()));
                    notiFileRecyclerId.setAdapter(adapter);
                    // The notification's own fields are read only from the first element. An empty
                    // array throws here, the outer catch logs it, and the title and description
                    // stay blank.
                    JSONObject nNotiMainObject = getNotificationFileDataArray.getJSONObject(0);
                    noteId = nNotiMainObject.getInt("noteId");
                    noteDate = nNotiMainObject.getString("noteDate");
                    noteTitle = nNotiMainObject.getString("noteTitle");
                    noteDescription = nNotiMainObject.getString("noteDescription");
                    noteStartTime = nNotiMainObject.getString("noteStartTime");
                    noteEndTime = nNotiMainObject.getString("noteEndTime");
                    SemesterNo = nNotiMainObject.getString("SemesterNo");
                    SubjectID = nNotiMainObject.getString("SubjectID");
                    SESSIONID = nNotiMainObject.getString("SESSIONID");
                    programid = nNotiMainObject.getString("programid");
                    TeacherID = nNotiMainObject.getString("TeacherID");
                    StudentID = nNotiMainObject.getString("StudentID");
                    DepartmentId = nNotiMainObject.getString("DepartmentId");
                    //set data
                    dialogTxtNotTitle.setText(noteTitle);
                    dialogTxtNotDesc.setText(noteDescription);
                    // These three keys may be missing from the reply; if any read fails, all three
                    // are set back to 0 together.
                    try {
                        Status = nNotiMainObject.getInt("Status");
                        noteId1 = nNotiMainObject.getInt("noteId1");
                        FileId = nNotiMainObject.getInt("FileId");
                    }catch (Exception exception){
                        FileId = 0;
                        Status = 0;
                        noteId1 = 0;
                        Log.d(TAG, "inner catch is called : " + exception.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "onResponse: catch is called");
                    Log.d(TAG, "onResponse: main catch " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "An Error Occurred", Toast.LENGTH_LONG).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only the notification id is posted; the student's id is sent only by the READ
                // request.
                params.put("ID", notificationId);

                return params;
            }
        };
        requestQueueGet.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes both queues again when the view comes back.
        requestQueue.stop();
        requestQueueGet.stop();
    }
}
