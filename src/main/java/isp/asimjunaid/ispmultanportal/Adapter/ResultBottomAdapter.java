/*
 * Shows one row per TimeTable entry with its subject and the value returned by getLResult, with no
 * click handling.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;

public class ResultBottomAdapter extends RecyclerView.Adapter<ResultBottomAdapter.MyResultViewHolder> {
    private Context context;
    /**
     * The constructor replaces the empty list set here with its argument, so the adapter works on
     * the caller's list and reflects its changes once notified.
     */
    private List<TimeTable> timeTableList=new ArrayList<>();

    public ResultBottomAdapter(Context context, List<TimeTable> timeTableList) {
        this.context = context;
        this.timeTableList = timeTableList;
    }

    @NonNull
    @Override
    public MyResultViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_result_layout,parent,false);
        return new MyResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyResultViewHolder holder, int position) {
        // Both columns read the same entry, so subject and result stay paired per position.
        holder.singleResultSubjectName.setText(timeTableList.get(position).getSubject());
        holder.singleResultMarks.setText(timeTableList.get(position).getLResult());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return timeTableList.size();
    }

    public class MyResultViewHolder extends RecyclerView.ViewHolder {
        TextView singleResultSubjectName,singleResultMarks;
        public MyResultViewHolder( View itemView) {
            super(itemView);
            singleResultSubjectName = itemView.findViewById(R.id.singleResultSubjectName);
            singleResultMarks = itemView.findViewById(R.id.singleResultMarks);
        }
    }
}
