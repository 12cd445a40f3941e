/*
 * Shows one row per student of a class with name, registration number, time and status, and lets
 * the teacher mark each student present or absent. Status 0 counts as unmarked, 2 as present and 3
 * as absent, and bgColor uses the same numbers to pick the row's background. Creating a holder
 * recounts the whole list and reports the three totals to the listener. Tapping a row's button
 * posts the new status through one shared Volley queue, and only the server's reply updates the
 * model, the row's views and the totals. The list is the caller's own and is changed in place.
 */
package isp.asimjunaid.ispmultanportal.Teacher.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.Model.AttendanceTabStudentListModel;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceTabAdapter extends RecyclerView.Adapter<TeacherAttendanceTabAdapter.MyTabViewholder> {

    private static final String TAG="tchTabAdp";

    private Context context;
    /**
     * The caller's list, changed in place by each response, so the caller's reference sees the new
     * status, time and colour without a reload.
     */
    private List<AttendanceTabStudentListModel> attendanceTabStudentListModelList;
    /**
     * Receives the unmarked, absent and present totals; only the three-argument constructor sets
     * it.
     */
    private OnAttendanceStatusChangeListener changeListener;

    /**
     * Created lazily in onCreateViewHolder, and every mark request from any row is added to this
     * one queue.
     */
    private RequestQueue requestQueue;

    private MyConstants myConstants;
    private ProgressDialog progressDialog;
    /**
     * ApiAnswer of the latest reply, shared by all rows, so it only means something inside the
     * response that set it.
     */
    private int result=-1;
    /**
     * ApiTime of the latest reply, reformatted in place to "hh:mm a" or to "Invalid Time".
     */
    private String apiTime;
    /**
     * Totals are recomputed from the whole list before each report to the listener and are never
     * adjusted by one.
     */
    int unmarked=0,present=0,absent=0;


    /**
     * Sets no listener, while onCreateViewHolder and each response call changeListener directly.
     */
    public TeacherAttendanceTabAdapter(Context context, List<AttendanceTabStudentListModel> attendanceTabStudentListModelList) {
        this.context = context;
        this.attendanceTabStudentListModelList = attendanceTabStudentListModelList;
    }
    public TeacherAttendanceTabAdapter(Context context, List<AttendanceTabStudentListModel> attendanceTabStudentListModelList,OnAttendanceStatusChangeListener changeListener) {
        this.context = context;
        this.attendanceTabStudentListModelList = attendanceTabStudentListModelList;
        this.changeListener = changeListener;

    }
    @NonNull
    @Override
    public MyTabViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.single_teacher_attendance_tab,parent,false);

        // The first holder creates the queue that every row's requests share. Each created holder
        // replaces the dialog, so requests always show the most recently created one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        myConstants = new MyConstants();
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please Wait.....");

        // Counts restart at zero so a second holder creation doesn't add onto the first. For
        // example, statuses 0, 2, 3, 2 report unmarked 1, absent 1 and present 2. A status outside
        // 0, 2 and 3 is in no total.
        present = 0;
        absent = 0;
        unmarked = 0;
        for (int i=0;i<attendanceTabStudentListModelList.size();i++) {
            if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==0) {
                unmarked++;
            }
            if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==2) {
                present++;
            }
            if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==3) {
                absent++;
            }
        }
        // Reported once per created holder, not per bind, so these are the totals as of the latest
        // holder creation.
        changeListener.TotalUnmarked(unmarked);
        changeListener.TotalAbsent(absent);
        changeListener.TotalPresent(present);

        return new MyTabViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyTabViewholder holder, final int position) {

        // The time and status string are whatever the initial load or the last response put in the
        // model.
        holder.txtAttTabName.setText(attendanceTabStudentListModelList.get(position).getStudentName());
        holder.txtAttTabTime.setText(attendanceTabStudentListModelList.get(position).getAttendanceTime());
        holder.txtAttTabRegNo.setText(attendanceTabStudentListModelList.get(position).getStudentRegNO());
        holder.txtAttTabStatus.setText(attendanceTabStudentListModelList.get(position).getAttendanceStatusString());

        // bgColor 0 gives the neutral look, 3 red and 2 green. Any other value leaves the
        // background the view already had, which on a reused holder is the previous row's.
        if (attendanceTabStudentListModelList.get(position).getBgColor()==0){
            holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.teacher_timetable_background));
        }
        else if (attendanceTabStudentListModelList.get(position).getBgColor()==3){

            holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.light_red_gradient_background));

        }
        else if (attendanceTabStudentListModelList.get(position).getBgColor()==2){
            holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.light_green_gradient_background));

        }

        // The button for the current status is hidden, so only the opposite mark is offered, and
        // status 0 offers both. For any other status the buttons keep the visibility the holder
        // last had.
        if (attendanceTabStudentListModelList.get(position).getAttendanceStatus()==0) {
            holder.btAttTabPresent.setVisibility(View.VISIBLE);
            holder.btAttTabAbsent.setVisibility(View.VISIBLE);

        }
        if (attendanceTabStudentListModelList.get(position).getAttendanceStatus()==2) {
            holder.btAttTabPresent.setVisibility(View.INVISIBLE);
            holder.btAttTabAbsent.setVisibility(View.VISIBLE);
        }
        if (attendanceTabStudentListModelList.get(position).getAttendanceStatus()==3) {
            holder.btAttTabAbsent.setVisibility(View.INVISIBLE);
            holder.btAttTabPresent.setVisibility(View.VISIBLE);
        }

        // Both ids are read once per bind and captured by both listeners, together with position.
        final String portalId=String.valueOf(attendanceTabStudentListModelList.get(position).getPortalId());
        final String classId=String.valueOf(attendanceTabStudentListModelList.get(position).getClassId());

       // Status "2" is sent for present.
       holder.btAttTabPresent.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               funMarkMyAttendance(
                       portalId,
                       classId,"2",
                       holder,
                       position,
                       attendanceTabStudentListModelList
               );
               // This toast appears as soon as the request is queued, before any reply. The row
               // itself changes only in onResponse.
               Toast.makeText(context, "Present marked for "+attendanceTabStudentListModelList.get(position).getStudentName(), Toast.LENGTH_LONG).show();

           }
       });
        // Status "3" is sent for absent.
        holder.btAttTabAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funMarkMyAttendance(
                        portalId,
                        classId,"3",
                        holder,
                        position,
                        attendanceTabStudentListModelList
                );
                Toast.makeText(context, "Absent marked for "+attendanceTabStudentListModelList.get(position).getStudentName(), Toast.LENGTH_LONG).show();

            }
        });

    }


    @Override
    public int getItemCount() {
        // Logs on every call RecyclerView makes for the count.
        Log.d(TAG, "getItemCount: "+attendanceTabStudentListModelList.size());
        return attendanceTabStudentListModelList.size();
    }

    /**
     * Holds the row's views, looked up once per created view so that binds don't search the layout
     * again.
     */
    public class MyTabViewholder extends RecyclerView.ViewHolder{

        TextView txtAttTabName,txtAttTabTime,txtAttTabRegNo,txtAttTabStatus;
        Button btAttTabPresent,btAttTabAbsent;
        LinearLayout linSingleTeacherAtTab;

        public MyTabViewholder(@NonNull View itemView) {
            super(itemView);
            btAttTabAbsent=itemView.findViewById(R.id.btAttTabAbsent);
            btAttTabPresent=itemView.findViewById(R.id.btAttTabPresent);
            txtAttTabName=itemView.findViewById(R.id.txtAttTabName);
            txtAttTabStatus=itemView.findViewById(R.id.txtAttTabStatus);
            txtAttTabRegNo=itemView.findViewById(R.id.txtAttTabRegNo);
            txtAttTabTime=itemView.findViewById(R.id.txtAttTabTime);
            linSingleTeacherAtTab=itemView.findViewById(R.id.linSingleTeacherAtTab);

        }
    }

    /**
     * Posts PORTALID, CLASSID and STATUS as form parameters. A non-cancelable dialog blocks the
     * screen until a response or an error arrives. On error the dialog closes, the row and list
     * stay unchanged and a toast says the mark was not saved.
     */
    public void funMarkMyAttendance(final String portalId, final String classId, final String status,
                                    final MyTabViewholder holder, final int pos, final List<AttendanceTabStudentListModel> attendanceTabStudentListModelList){
        // The dialog is already non-cancelable before the request is queued, so Back can't close
        // it and only a listener dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        final StringRequest request = new StringRequest(Request.Method.POST, "https://api.portal.example/api/Teacher/InCampus_Attendance_Mark", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Dismissed first, so the dialog closes even when the reply fails to parse.
                progressDialog.dismiss();
                Log.d(TAG, "funMark: 105 line "+response);

                try {
                    // The reply must be a JSON array whose first object holds an int ApiAnswer and
                    // a string ApiTime. An empty array or a missing key throws JSONException:
                    // nothing in the row changes and a toast says the mark was not saved.
                    JSONArray jsonArray=new JSONArray(response);
                    JSONObject resultObj = jsonArray.getJSONObject(0);
                    Log.d(TAG, "line 113 result: "+resultObj.getInt("ApiAnswer"));
                    result=resultObj.getInt("ApiAnswer");
                    apiTime=resultObj.getString("ApiTime");
                    try {

                        // Parses the time as local time with no zone, and parse(String) ignores
                        // any text after the seconds, such as fractions. For example, 14:05:30
                        // becomes "02:05 PM", with the am/pm marker following the default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date parsedDate = sdf.parse(apiTime);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());

                        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
                        apiTime=fmt.format(timestamp);

                    } catch(ParseException pe) {
                        // An unreadable time still goes into the row and the model, and the status
                        // below is applied anyway.
                        apiTime="Invalid Time";
                        pe.printStackTrace();
                    }

                    // The time is stored even when ApiAnswer is neither 2 nor 3. In that case
                    // status, colour and buttons stay as they were.
                    attendanceTabStudentListModelList.get(pos).setAttendanceTime(apiTime);
                    holder.txtAttTabTime.setText(apiTime);

                    // The server's answer, not the requested status, decides what the row shows.
                    if (result==2) {
                        attendanceTabStudentListModelList.get(pos).setAttendanceStatus(2);
                        attendanceTabStudentListModelList.get(pos).setBgColor(2);
                        attendanceTabStudentListModelList.get(pos).setAttendanceStatusString("Present");
                        holder.txtAttTabStatus.setText(attendanceTabStudentListModelList.get(pos).getAttendanceStatusString());
                        holder.btAttTabPresent.setVisibility(View.INVISIBLE);
                        holder.btAttTabAbsent.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onResponse: line 120 present is set ");
                    }
                    if (result==3) {
                        attendanceTabStudentListModelList.get(pos).setAttendanceStatus(3);
                        attendanceTabStudentListModelList.get(pos).setBgColor(3);
                        attendanceTabStudentListModelList.get(pos).setAttendanceStatusString("Absent");
                        holder.txtAttTabStatus.setText(attendanceTabStudentListModelList.get(pos).getAttendanceStatusString());

                        holder.btAttTabAbsent.setVisibility(View.INVISIBLE);
                        holder.btAttTabPresent.setVisibility(View.VISIBLE);
                    }


                    // Recounted over the whole list so the totals stay right when a row switches.
                    // For example, going from present to absent lowers present by one and raises
                    // absent by one.
                    present = 0;
                    absent = 0;
                    unmarked = 0;
                    for (int i=0;i<attendanceTabStudentListModelList.size();i++) {
                        if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==0) {
                            unmarked++;
                        }
                        if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==2) {
                            present++;
                        }
                        if (attendanceTabStudentListModelList.get(i).getAttendanceStatus()==3) {
                            absent++;
                        }
                        // These calls sit inside the loop, so the listener gets running partial
                        // totals after each row and the complete totals last. Statuses 0, 2, 3
                        // give (1,0,0), (1,0,1), (1,1,1) in unmarked, absent, present order.
                        changeListener.TotalUnmarked(unmarked);
                        changeListener.TotalAbsent(absent);
                        changeListener.TotalPresent(present);

                    }

                    // Uses the same mapping as onBindViewHolder, applied straight to the holder
                    // with no notify call.
                    if (attendanceTabStudentListModelList.get(pos).getBgColor()==0){
                        holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.teacher_timetable_background));
                    }
                    else if (attendanceTabStudentListModelList.get(pos).getBgColor()==3){

                        holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.light_red_gradient_background));

                    }
                    else if (attendanceTabStudentListModelList.get(pos).getBgColor()==2){
                        holder.linSingleTeacherAtTab.setBackground(context.getDrawable(R.drawable.light_green_gradient_background));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached for an empty array or a missing ApiAnswer or ApiTime. Fields
                    // assigned before the throw, such as result when only ApiTime is missing, keep
                    // their new values.
                    Toast.makeText(context, "Attendance not marked for "+attendanceTabStudentListModelList.get(pos).getStudentName()+"\n Please try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors end here, and nothing in the model changes.
                progressDialog.dismiss();
                Toast.makeText(context, "Attendance not marked for "+attendanceTabStudentListModelList.get(pos).getStudentName()+"\n Please try again", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("PORTALID",portalId);
                params.put("CLASSID",classId);
                params.put("STATUS",status);
                return params;
            }
        };

        // Volley delivers both listeners on the main thread, which is why they can change views
        // directly.
        requestQueue.add(request);

    }

    /**
     * Callbacks for the three totals; each response calls them in the order unmarked, absent,
     * present.
     */
    public interface OnAttendanceStatusChangeListener{
        public void TotalUnmarked(int unmarked);
        public void TotalPresent(int present);
        public void TotalAbsent(int absent);
    }
}
