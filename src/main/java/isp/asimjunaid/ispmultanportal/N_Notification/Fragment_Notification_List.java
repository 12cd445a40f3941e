/*
 * NewInstance stores the registration id in the fragment's arguments under the key held in
 * MyConstants.regId. onCreateView reads it back, sets the activity title and starts a POST to the
 * notice list endpoint, sending that id as the form field StudentId. The reply is parsed as a JSON
 * array into NotificationListModel rows, and a new NotificationListAdapter is set on the
 * RecyclerView. An error shows a toast and leaves the list as it was. Nothing is cached, so every
 * new view makes a new request.
 */
package isp.asimjunaid.ispmultanportal.N_Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.NotificationListAdapter;
import isp.asimjunaid.ispmultanportal.Model.NotificationListModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the student's notices fetched from the server. Each row's detail button opens that notice.
 */
public class Fragment_Notification_List extends Fragment {
    private RecyclerView notiListRecyclerId;
    private RequestQueue requestQueue;
    /**
     * Used only for its regId field as the argument key. NewInstance builds its own MyConstants
     * for the same purpose, so writer and reader use the same key.
     */
    private MyConstants myConstants;
    private String regId;

    /**
     * Passing regId through arguments rather than a constructor lets the system keep it when it
     * re-creates the fragment.
     */
    public static Fragment_Notification_List NewInstance(String regId){
        Fragment_Notification_List fragment_notification_list = new Fragment_Notification_List();
        Bundle bundle = new Bundle();
        MyConstants myConstants = new MyConstants();
        bundle.putString(myConstants.regId, regId);
        fragment_notification_list.setArguments(bundle);
        return fragment_notification_list;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        notiListRecyclerId = view.findViewById(R.id.notiListRecyclerId);
        // A new queue is made each time the view is created; getNotificationListFromServer adds
        // its request to it.
        requestQueue = Volley.newRequestQueue(getContext());
        myConstants = new MyConstants();
        getActivity().setTitle("Notification");
        // Without arguments regId stays null, and the request is still sent.
        if (getArguments() != null){
            regId = getArguments().getString(myConstants.regId);
        }
        // Called from onCreateView, so each time the view is created again, as when the fragment
        // comes back from the back stack, the list is fetched again.
        getNotificationListFromServer();
        return view;
    }

    /**
     * Sends form parameters from getParams and takes the reply as a raw string, which is parsed by
     * hand below.
     */
    private void getNotificationListFromServer(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Notification/LIST/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<NotificationListModel> notificationListModelList = new ArrayList<>();
                // A single try wraps the whole loop, so a bad object stops parsing there but
                // earlier rows are still shown. For example, an error on item 4 of 10 shows items
                // 1–3, and a reply that is not a JSON array shows an empty list.
                try {
                    JSONArray notificationListArray = new JSONArray(response);
                    for (int index = 0; index < notificationListArray.length(); index++){
                        JSONObject notificationObject = notificationListArray.getJSONObject(index);
                        NotificationListModel notificationListModel = new NotificationListModel();
                        notificationListModel.setNoteId(notificationObject.getInt("noteId"));
                        notificationListModel.setNoteTitle(notificationObject.getString("noteTitle"));
                        notificationListModel.setNoteDescription(notificationObject.getString("noteDescription"));
                        notificationListModel.setNoteStartTime(notificationObject.getString("noteStartTime"));
                        notificationListModelList.add(notificationListModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Built even when parsing failed, so the RecyclerView is always given whatever
                // rows were collected.
                NotificationListAdapter adapter = new NotificationListAdapter(getActivity(), notificationListModelList);
                notiListRecyclerId.setLayoutManager(new LinearLayoutManager(getContext()));
                notiListRecyclerId.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown; there is no retry, and the RecyclerView keeps what it
                // had.
                Toast.makeText(getContext(), "An Error Occurred", Toast.LENGTH_LONG).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // StudentId is the only form field sent; the registration id goes under it
                // unchanged.
                params.put("StudentId", regId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
