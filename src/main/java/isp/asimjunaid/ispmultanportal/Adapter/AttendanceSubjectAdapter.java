package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.AttendanceSubjectModel;

import java.util.List;

/**
 * Item count follows the list passed in. Only the reference is stored, so later changes to that
 * list are reflected.
 */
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
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // Throws if the constructor received a null list.
        return attendanceSubjectModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
