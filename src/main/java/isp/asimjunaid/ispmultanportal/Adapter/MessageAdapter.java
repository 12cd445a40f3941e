/*
 * Shows chat messages in a RecyclerView, styling each row by whether its sender is the signed-in
 * user as stored in SharedPrefManager. Own messages are right-aligned with black text, the
 * single_message_received background, and no avatar or name. Others sit to the right of the avatar
 * and below the sender name, with white text. In a run of messages from the same other sender,
 * only the first shows the avatar and name.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.MessageModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private List<MessageModel> messageModelList;
    private Context context;

    public MessageAdapter(List<MessageModel> messageModelList, Context context) {
        this.messageModelList = messageModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Inflates with the parent's context rather than the stored one. The stored context is
        // used only for the user lookup in onBindViewHolder.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_message_layout, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        MessageModel m = messageModelList.get(position);
        final String senderId = m.getSenderId();
        // getSenderId must not be null here, since equals is called on it.
        if (senderId.equals(SharedPrefManager.getInstance(context).userRegId())) {
            holder.singleChatImage.setVisibility(View.INVISIBLE);
            holder.singleChatMsg.setBackgroundResource(R.drawable.single_message_received);
            holder.singleChatMsg.setTextColor(Color.BLACK);
            // Fresh layout params are set before adding rules, so rules from the other branch,
            // such as ALIGN_PARENT_RIGHT or RIGHT_OF, never carry over when a holder is recycled
            // between own and others' messages.
            holder.singleChatMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.singleChatMsg.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.singelChatSenderName);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.singleChatMsg.setLayoutParams(lp);
            holder.singleChatMsg.setText(m.getMsg());
            holder.singelChatSenderName.setVisibility(View.INVISIBLE);
        }else {
            // Avatar and name are made visible first, so a holder recycled from a hidden row
            // starts visible and the check below can hide them again.
            holder.singleChatImage.setVisibility(View.VISIBLE);
            holder.singelChatSenderName.setVisibility(View.VISIBLE);
            holder.singleChatMsg.setBackgroundResource(R.drawable.single_message_background);
            holder.singleChatMsg.setTextColor(Color.WHITE);
            holder.singleChatMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.singleChatMsg.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.singleChatImage);
            lp.addRule(RelativeLayout.BELOW, R.id.singelChatSenderName);
            holder.singleChatMsg.setLayoutParams(lp);
            // Consecutive messages from the same sender hide the repeated avatar and name
            if (position != 0) {
                // For example, with senders B, B, C, position 1 matches position 0 and hides its
                // avatar and name, while position 2 shows them.
                String previousSender = messageModelList.get(position - 1).getSenderId();
                if (previousSender.equals(senderId)) {
                    holder.singleChatImage.setVisibility(View.INVISIBLE);
                    holder.singelChatSenderName.setVisibility(View.INVISIBLE);
            }

            }
            holder.singleChatMsg.setText(m.getMsg());
            holder.singelChatSenderName.setText(m.getSenderName());
        }
    }

    @Override
    public int getItemCount() {
        return messageModelList.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView singleChatMsg, singelChatSenderName;
        public ImageView singleChatImage;
        public MessageViewHolder(@NonNull View v) {
            super(v);
            singleChatMsg = v.findViewById(R.id.singleChatMsg);
            singleChatImage = v.findViewById(R.id.singleChatImage);
            singelChatSenderName = v.findViewById(R.id.singelChatSenderName);
        }
    }
}
