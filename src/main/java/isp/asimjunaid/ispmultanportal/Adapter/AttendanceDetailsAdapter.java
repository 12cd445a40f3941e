/*
 * Shows one row per attendance record with its subject, lecture, date and status. The status cell
 * is coloured red when the status is exactly "A" and green for any other value. The list passed to
 * the constructor is read directly on every bind and for the row count.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.AttendanceDetails;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class AttendanceDetailsAdapter extends RecyclerView.Adapter<AttendanceDetailsAdapter.AttendanceDetailsViewHolder>{

    private Context context;
    private List<AttendanceDetails>attendanceDetailsList;

    public AttendanceDetailsAdapter(Context context, List<AttendanceDetails> attendanceDetailsList) {
        this.context = context;
        this.attendanceDetailsList = attendanceDetailsList;
    }

    @NonNull
    @Override
    public AttendanceDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_attendance_details,
                viewGroup, false);
        return new AttendanceDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceDetailsViewHolder attendanceDetailsViewHolder, int i) {

        attendanceDetailsViewHolder.subject.setText(attendanceDetailsList.get(i).getSubject());
        attendanceDetailsViewHolder.lecture.setText(attendanceDetailsList.get(i).getLecture());
        attendanceDetailsViewHolder.date.setText(attendanceDetailsList.get(i).getOnDate());

        // Colours come from the app resources of the adapter's context.
        Resources resources = context.getResources();

        // The match is case-sensitive, so "a" gets green; a null status throws on equals.
        if (attendanceDetailsList.get(i).getStatus().equals("A")){

            // Both branches set the background and the text, so a recycled row never keeps the
            // previous item's status; only the colour differs.
            attendanceDetailsViewHolder.status.setBackgroundColor(resources.getColor(R.color.colorRed));
            attendanceDetailsViewHolder.status.setText(attendanceDetailsList.get(i).getStatus());

        }else {
            attendanceDetailsViewHolder.status.setBackgroundColor(resources.getColor(R.color.colorGreen));
            attendanceDetailsViewHolder.status.setText(attendanceDetailsList.get(i).getStatus());
        }

    }

    @Override
    public int getItemCount() {
        return attendanceDetailsList.size();
    }

    /**
     * Looks up the four text views once per row view, so binding does not search the layout again.
     */
    public class AttendanceDetailsViewHolder extends RecyclerView.ViewHolder{

        TextView subject, lecture, date, status;

        public AttendanceDetailsViewHolder(@NonNull View itemView) {
            super(itemView);

            subject = itemView.findViewById(R.id.singleAttendanceDetailTxtSubject);
            lecture = itemView.findViewById(R.id.singleAttendanceDetailTxtLecture);
            date = itemView.findViewById(R.id.singleAttendanceDetailTxtDate);
            status = itemView.findViewById(R.id.singleAttendanceDetailTxtStatus);
        }
    }
}
