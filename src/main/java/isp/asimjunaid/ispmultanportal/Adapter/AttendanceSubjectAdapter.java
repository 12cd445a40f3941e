/*
 * Shows each attendance entry for a subject as its subject name, lecture date and a Present or
 * Absent label, reading straight from the list given to the constructor.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.AttendanceSubjectModel;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class AttendanceSubjectAdapter extends RecyclerView.Adapter<AttendanceSubjectAdapter.MyViewHolder> {

    private Context context;
    private List<AttendanceSubjectModel>attendanceSubjectModelList;

    public AttendanceSubjectAdapter(Context context, List<AttendanceSubjectModel> attendanceSubjectModelList) {
        this.context = context;
        this.attendanceSubjectModelList = attendanceSubjectModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows come from the single_attendance_subject layout and are attached by RecyclerView,
        // not here.
        View view = LayoutInflater.from(context).inflate(R.layout.single_attendance_subject, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Every field is set on each bind, so recycled rows take the new item's values.
        myViewHolder.subject.setText(attendanceSubjectModelList.get(i).getSubjectName());
        // The lecture date is shown as the model returns it, with no formatting.
        myViewHolder.date.setText(attendanceSubjectModelList.get(i).getLecture_Date());
        // Present is 1 for a present mark, anything else counts as absent.
        myViewHolder.status.setText(attendanceSubjectModelList.get(i).getPresent() == 1 ? "Present" : "Absent");
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list size.
        return attendanceSubjectModelList.size();
    }

    /**
     * Caches the three text views found in the row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView subject, date, status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.singleAttSubjectTxtSubject);
            date = itemView.findViewById(R.id.singleAttSubjectTxtDate);
            status = itemView.findViewById(R.id.singleAttSubjectTxtStatus);
        }
    }
}
