/*
 * Shows each subject's attended and total class counts as a label and a progress bar, and opens
 * AttendanceDetailsActivity for that subject when its button is tapped. The registration id given
 * at construction is passed to every detail screen opened from this list.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.AttendanceDetail.AttendanceDetailsActivity;
import isp.asimjunaid.ispmultanportal.Model.AttendanceSummary;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class AttendanceSummaryAdapter extends RecyclerView.Adapter<AttendanceSummaryAdapter.AttendanceViewHolder>{

    private Context context;
    private List<AttendanceSummary> attendanceSummaryList;

    /**
     * Scratch values overwritten on every bind; after binding they hold the last bound row, so
     * they must not be read as the current item elsewhere.
     */
    private String subject;
    private String regId;
    private int attend, total;

    public AttendanceSummaryAdapter(Context context, List<AttendanceSummary> attendanceSummaryList, String regId) {
        this.context = context;
        this.attendanceSummaryList = attendanceSummaryList;
        this.regId = regId;
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_attendance,viewGroup, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder attendanceViewHolder, final int position) {

        subject = attendanceSummaryList.get(position).getSubjectName();
        attend = attendanceSummaryList.get(position).getAttendClasses();
        total = attendanceSummaryList.get(position).getTotalClasses();

        // The label is the name followed by attended/total in brackets, e.g. Math with 18 of 20
        // reads Math(18/20).
        attendanceViewHolder.singleAttendanceTxtId.setText(subject+"("+attend+"/"+total+")");
        // Max is set first because ProgressBar clamps progress to its current max, which a
        // recycled row may still hold from an earlier item; 18 of 20 then fills nine tenths.
        attendanceViewHolder.singleAttendancePbId.setMax(total);
        attendanceViewHolder.singleAttendancePbId.setProgress(attend);

        // The listener captures the bind-time position and reads the subject from the list again
        // at tap time.
        attendanceViewHolder.singleAttendanceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "Position is"+position,Toast.LENGTH_LONG).show();

                // Extras go under the keys subject and regId.
                Intent intent = new Intent(context, AttendanceDetailsActivity.class);
                intent.putExtra("subject", attendanceSummaryList.get(position).getSubjectName());

                intent.putExtra("regId", regId);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return attendanceSummaryList.size();
    }

    /**
     * Caches the label, bar and button of one row.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder{

        TextView singleAttendanceTxtId;
        ProgressBar singleAttendancePbId;
        Button singleAttendanceBt;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);

            singleAttendanceTxtId = itemView.findViewById(R.id.singleAttendanceTxtId);
            singleAttendancePbId = itemView.findViewById(R.id.singleAttendancePbId);
            singleAttendanceBt = itemView.findViewById(R.id.singleAttendanceBt);

        }
    }
}
