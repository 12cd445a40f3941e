/*
 * Shows a list of received messages in a RecyclerView, one row per model with its body and time.
 * The adapter binds rows from whichever list it currently holds. filterList swaps in a new list,
 * so a search or filter can narrow what is shown without building a new adapter.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.ReceivedMessageModel;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;

public class BlueSkyReceivedMsgAdapter extends RecyclerView.Adapter<BlueSkyReceivedMsgAdapter.BlueSkyMsgViewHolder> {
    private List<ReceivedMessageModel> receivedMessageModelList;
    private Context context;

    public BlueSkyReceivedMsgAdapter(List<ReceivedMessageModel> receivedMessageModelList, Context context) {
        this.receivedMessageModelList = receivedMessageModelList;
        this.context = context;
    }

    @Override
    public BlueSkyMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.std_single_server_msg, parent, false);
        return new BlueSkyMsgViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BlueSkyMsgViewHolder holder, int position) {
        // Body and time are read from the current list at this position, so each bind reflects any
        // list swapped in by filterList.
        holder.bottomNavTxtSingleMsg.setText(receivedMessageModelList.get(position).getBlueSkyMsgBody());
        holder.bottomNavTxtSingleMsgTime.setText(receivedMessageModelList.get(position).getBlueSkyMsgTime());
    }

    @Override
    public int getItemCount() {
        return receivedMessageModelList.size();
    }

    public class BlueSkyMsgViewHolder extends RecyclerView.ViewHolder {
        TextView bottomNavTxtSingleMsg,bottomNavTxtSingleMsgTime;

        public BlueSkyMsgViewHolder(@NonNull View v) {
            super(v);
            bottomNavTxtSingleMsg = v.findViewById(R.id.bottomNavTxtSingleMsg);
            bottomNavTxtSingleMsgTime = v.findViewById(R.id.bottomNavTxtSingleMsgTime);
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row. getItemCount
     * then reports the new list's size, so an empty list shows no rows.
     */
    public void filterList(ArrayList<ReceivedMessageModel> receivedMessageModelList) {
        this.receivedMessageModelList = receivedMessageModelList;
        notifyDataSetChanged();
    }
}
