/*
 * Lists TimeTable entries with unit id, teacher, subject, day and start time in time_table_row
 * cards. Tapping a card starts ChatSendReceiveMsg for that entry. The intent carries the entry's
 * unit id under "Unid" and its subject under "subjName", along with the regId given to the
 * constructor. Every row therefore opens a subject chat under the same registration id.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Messages.ChatSendReceiveMsg;
import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class TimeTableChatAdapter extends RecyclerView.Adapter<TimeTableChatAdapter.MyViewHolder> {
    private List<TimeTable> timeTableList;
    private Context context;
    /**
     * One registration id is shared by all rows and sent unchanged with every chat launch.
     */
    private String regId;
    private MyConstants myConstants;
    public TimeTableChatAdapter(Context context, List<TimeTable> timeTableList, String regId) {
        this.context = context;
        this.timeTableList = timeTableList;
        this.regId = regId;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View timeTableRow = LayoutInflater.from(context).inflate(R.layout.time_table_row, parent, false);
        return new MyViewHolder(timeTableRow);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Text is reset on each bind, so recycled cards show only the current entry.
        holder.unId.setText(timeTableList.get(position).getUnId());
        holder.teacher.setText(timeTableList.get(position).getTeacher());
        holder.subject.setText(timeTableList.get(position).getSubject());
        holder.day.setText(timeTableList.get(position).getDay());
        holder.starttime.setText(timeTableList.get(position).getStarttime());
        // The whole card is the click target. The handler reads the list at click time, using the
        // position from when the row was bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myConstants = new MyConstants();
                Intent chatSendReceiveNewLayout = new Intent(context, ChatSendReceiveMsg.class);
                // The extra keys, including the capital U in "Unid", must match the keys
                // ChatSendReceiveMsg reads.
                chatSendReceiveNewLayout.putExtra("Unid",timeTableList.get(position).getUnId());
                chatSendReceiveNewLayout.putExtra("regId",regId);
                chatSendReceiveNewLayout.putExtra("subjName",timeTableList.get(position).getSubject());
                context.startActivity(chatSendReceiveNewLayout);
            }
        });

    }

    @Override
    public int getItemCount() {
        return timeTableList.size();
    }

    /**
     * The holder caches the five text views and the card so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView unId, subject, teacher, day, starttime;
        CardView cardView;
        public MyViewHolder(@NonNull View view) {
            super(view);
            unId = view.findViewById(R.id.txtTtrUnId);
            subject = view.findViewById(R.id.txtTtrSubject);
            teacher = view.findViewById(R.id.txtTtrTeacherName);
            day = view.findViewById(R.id.txtTtrDay);
            starttime = view.findViewById(R.id.txtTtrStartTime);
            cardView = view.findViewById(R.id.cardView);

        }
    }
}
