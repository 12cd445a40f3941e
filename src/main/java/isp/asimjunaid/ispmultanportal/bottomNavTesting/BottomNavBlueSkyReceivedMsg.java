/*
 * Shows a list of received messages fetched from the server, with a search box that narrows the
 * list by message text. onCreateView checks the session and reads the regId argument. Only when
 * regId is present does it queue a GET request, built from the stored login key. The response
 * listener turns each JSON entry into a ReceivedMessageModel in receivedMessageModelList.
 * setServerReceivedMsgAdapter then binds that list to the RecyclerView and connects the search box
 * to filter, which searches the full list on every change.
 */
package isp.asimjunaid.ispmultanportal.bottomNavTesting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.BlueSkyReceivedMsgAdapter;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Model.ReceivedMessageModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavBlueSkyReceivedMsg extends Fragment {
    //global variable
    private String regId;
    /**
     * Created only when regId is present, right after the request is queued; both the response and
     * error listeners dismiss it.
     */
    private ProgressDialog progressDialog;
    private MyConstants myConstants;
    // Recyclerview //adapter
    private RecyclerView blueSkyRecMsgRecyclerView;
    private EditText blueSkyRecMsgEtSearch;
    private BlueSkyReceivedMsgAdapter receivedMsgAdapter;
    /**
     * Full set of parsed messages. It is refilled on each response and read by filter, so each
     * search starts from all messages rather than from the last filtered result.
     */
    private List<ReceivedMessageModel> receivedMessageModelList = new ArrayList<>();
    private RequestQueue receivedMsgReqQue;
    /**
     * Raw "SMSDate" string of the entry currently being parsed; each loop step overwrites it.
     */
    private String msgTime;
    private String TAG = "smsTAG";
    /**
     * Builds the fragment with regId stored under the "regId" key, which onCreateView reads back
     * from the arguments.
     */
    public static BottomNavBlueSkyReceivedMsg newInstance(String regid) {
       BottomNavBlueSkyReceivedMsg fragment = new BottomNavBlueSkyReceivedMsg();
        Bundle args = new Bundle();
        args.putString("regId", regid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bluesky_received_msg_fragment, container, false);
        getActivity().setTitle("Received Messages");
        blueSkyRecMsgRecyclerView = rootView.findViewById(R.id.blueSkyRecMsgRecyclerView);
        blueSkyRecMsgEtSearch = rootView.findViewById(R.id.blueSkyRecMsgEtSearch);
        receivedMsgReqQue = Volley.newRequestQueue(getContext());

        myConstants = new MyConstants();

        //***************** check the session dialog
        try{
            // dateDifference may throw; the catch below only prints the exception, and the page
            // loads as if the session were valid.
            int days= new CompareTime(getContext()).dateDifference();
            // A value of -1 and a value of 0 both lead to the same non-cancelable expired-session
            // dialog; any other value shows nothing.
            if(days == -1){
            Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
            ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
            expiredSessionDialog.show(getFragmentManager(),"session expired");
            expiredSessionDialog.setCancelable(false);
            }
            if(days == 0){
            Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
            ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
            expiredSessionDialog.show(getFragmentManager(),"session expired");
            expiredSessionDialog.setCancelable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Fetching data from the fragment arguments
        if (getArguments() != null) {
            Bundle args = getArguments();
            regId = args.getString("regId");
        }
        // regId only decides whether the request is made; the URL itself is built from the stored
        // login key, not from regId.
        if (regId!= null) {
           Log.d(TAG, "hello ");
            // function calls
            ReceivedMsg_V1();
            // progress dialog
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }
        return rootView;
    }

    /**
     * Called from the response listener; it makes a new adapter over the given list and attaches a
     * search watcher to the text box.
     */
    private void setServerReceivedMsgAdapter(List<ReceivedMessageModel> receivedMessageModelList) {
        // set the adapter//
        receivedMsgAdapter = new BlueSkyReceivedMsgAdapter(receivedMessageModelList, getContext());
        // send the adapter to recyler view
        blueSkyRecMsgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        blueSkyRecMsgRecyclerView.setAdapter(receivedMsgAdapter);
        // recyclerview search
        blueSkyRecMsgEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so clearing the box gives an empty
                // query that matches every message and brings back the full list.
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on the message body; for example "fee" keeps a message
     * reading "Fee Due". The matches are handed to the adapter's filterList.
     */
    private void filter(String s) {
        ArrayList<ReceivedMessageModel> filteredlist = new ArrayList<>();
        // loop to add the filtered records
        for (ReceivedMessageModel item : receivedMessageModelList) {
            // condition to check the records
            if (item.getBlueSkyMsgBody().toLowerCase().contains(s.toLowerCase())) {
                // add item to filterlist
                filteredlist.add(item);
            }
        }
        receivedMsgAdapter.filterList(filteredlist);
    }

    // Received message api call
    private void ReceivedMsg_V1(){
        // The login key from shared preferences becomes the last path segment of the request URL.
        final String userLoginKey = SharedPrefManager.getInstance(getContext()).userLoginKey();
        // msg receive uri
        final String baseUrl = "https://api.portal.example/api/S_Student/SMS_Received_MIS/" + userLoginKey ;
        // response listener
        Response.Listener<JSONArray> listenerReceivedMsg = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, "onResponse: " + response);
                progressDialog.dismiss();
                // Cleared first so a repeated response replaces the earlier messages instead of
                // appending to them.
                receivedMessageModelList.clear();
                for (int i=0; i < response.length(); i++){
                    // A JSON or date error skips only that entry, because the add below sits
                    // inside the try; the loop goes on with the next entry.
                    try {
                        JSONObject msgObj= response.getJSONObject(i);
                        ReceivedMessageModel msgModel = new ReceivedMessageModel();
                        // set the message in to list
                        msgModel.setBlueSkyMsgBody(msgObj.getString("SMSDetails"));
                        msgTime= msgObj.getString("SMSDate");
                        // convert the string into timestamp
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(msgTime);
                        Timestamp timeStamp = new Timestamp(date.getTime());
                        // Reformats to day-month-year with a 12-hour clock; an input time of 14:05
                        // is shown as 02:05 PM.
                        msgModel.setBlueSkyMsgTime(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(timeStamp));
                        // add item into list
                        receivedMessageModelList.add(msgModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is set even when every entry failed, in which case the RecyclerView
                // shows an empty list.
                setServerReceivedMsgAdapter(receivedMessageModelList);
            }
        };
        // error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // After the user has left the page the fragment has no context to show a toast in.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        };
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,baseUrl,null,listenerReceivedMsg,errorListener);
        receivedMsgReqQue.add(jsonArrayRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new queue (and asks again) when the page comes back.
        receivedMsgReqQue.stop();
    }
}
