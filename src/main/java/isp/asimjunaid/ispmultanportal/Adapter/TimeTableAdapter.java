/*
 * Binds TimeTable entries into time_table_row_v1 rows, showing unit id, teacher, subject, day and
 * start time, plus a mode label derived from the entry's classInCampus value. Each row's button
 * opens the NewLmsC fragment for that row's unit id. The fragment replaces whatever sits in the
 * hosting activity's testingFrameLayout and is added to the back stack, so Back returns to the
 * timetable.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.ConvertedFragments.NewLmsC;
import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.MyViewHolder> {
    private List<TimeTable> timeTableList;
    private Context context;
    private MyConstants myConstants;
    private static final String TAG = "tFragC";



    /**
     * The context must be the hosting AppCompatActivity, because the button handler casts it to
     * reach the fragment manager.
     */
    public TimeTableAdapter(Context context, List<TimeTable> timeTableList) {
        this.context = context;
        this.timeTableList = timeTableList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        myConstants = new MyConstants();
        View timeTableRow = LayoutInflater.from(context).inflate(R.layout.time_table_row_v1, parent, false);
        return new MyViewHolder(timeTableRow);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // All five texts are overwritten on every bind, so recycled rows never keep a previous
            // entry's values.
            holder.unId.setText(timeTableList.get(position).getUnId());
            holder.teacher.setText(timeTableList.get(position).getTeacher());
            holder.subject.setText(timeTableList.get(position).getSubject());
            holder.day.setText(timeTableList.get(position).getDay());
            holder.starttime.setText(timeTableList.get(position).getStarttime());
            // The mode label maps 1 to "Online" and 0 to "In Campus". Any other value, for example
            // 2 or -1, shows "Teacher Guided".
            int classInCampus = timeTableList.get(position).getClassInCampus();
            if (classInCampus == 1) {
                holder.txtTtrInCampus.setText("Online");
            } else if (classInCampus == 0) {
                holder.txtTtrInCampus.setText("In Campus");
            } else {
                holder.txtTtrInCampus.setText("Teacher Guided");
            }
        // The unit id is captured at bind time for the listener, so a click uses the id of the
        // entry last bound to this row.
        final String unid = timeTableList.get(position).getUnId();

        holder.btTtrOpenLMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless the context is an AppCompatActivity.
                // That activity's layout must also contain testingFrameLayout.
                AppCompatActivity activity = (AppCompatActivity) context;
                NewLmsC nLms = NewLmsC.NewInstance(unid);

                // replace removes the fragments currently in the container, and
                // addToBackStack(null) lets Back reverse that transaction and restore them.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.testingFrameLayout,nLms).addToBackStack(null).commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list the caller passed in.
        return timeTableList.size();
    }

    /**
     * Views come from time_table_row_v1, including date-sheet and result views that
     * onBindViewHolder leaves untouched.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView unId, subject, teacher, day, starttime;


        TextView txtTtrInCampus;
        Button btTtrOpenLMS;
        RelativeLayout relDateSheet;
        TextView txtTtrDateSheet, txtLResultValue;
        RelativeLayout relLResult;
        public MyViewHolder(@NonNull View view) {
            super(view);
            unId = view.findViewById(R.id.txtTtrUnId);
            subject = view.findViewById(R.id.txtTtrSubject);
            teacher = view.findViewById(R.id.txtTtrTeacherName);
            day = view.findViewById(R.id.txtTtrDay);
            starttime = view.findViewById(R.id.txtTtrStartTime);


            txtTtrInCampus = view.findViewById(R.id.txtTtrInCampus);
            btTtrOpenLMS = view.findViewById(R.id.btTtrOpenLMS);
            relDateSheet = view.findViewById(R.id.relDateSheet);
            txtTtrDateSheet = view.findViewById(R.id.txtTtrDateSheet);
            txtLResultValue = view.findViewById(R.id.txtLResultValue);
            relLResult = view.findViewById(R.id.relLResult);
        }
    }
}
