/*
 * Binds each NotificationListModel to a row of title, description and start time, and the detail
 * button opens a Dialog_NotificationForMain built from the note's id. The detail view is shown by
 * a fragment transaction on the hosting activity. The list's screen must therefore be an
 * AppCompatActivity holding a container with the id fragment_container.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.NotificationListModel;
import isp.asimjunaid.ispmultanportal.N_Notification.Dialog_NotificationForMain;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

/**
 * Lists notifications with title, description and start time. The detail button swaps
 * Dialog_NotificationForMain into the current screen for that note.
 */
public class NotificationListAdapter extends  RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder>{
    private static final String TAG = "NotiAdpt";
    private List<NotificationListModel> notificationListModelList;
    private Context context;

    public NotificationListAdapter(Context context,List<NotificationListModel> notificationListModelList) {
        this.notificationListModelList = notificationListModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor, while the click handler
        // uses the clicked view's context.
        View view = LayoutInflater.from(context).inflate(R.layout.single_notification_list,parent,false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        holder.sinNotificationTitle.setText(notificationListModelList.get(position).getNoteTitle());
        holder.sinNotificationDesc.setText(notificationListModelList.get(position).getNoteDescription());
        holder.sinNotificationTime.setText(notificationListModelList.get(position).getNoteStartTime());
        holder.sinNotificationBtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast needs the button's context to be an AppCompatActivity itself; any other
                // context, such as a wrapper, makes this throw ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                // The note id is passed as a string through String.valueOf, whatever its type in
                // the model.
                Dialog_NotificationForMain fragment_notification_get = Dialog_NotificationForMain.NewInstance(String.valueOf(notificationListModelList.get(position).getNoteId()));
                // replace removes whatever fragment is in fragment_container, and
                // addToBackStack(null) lets the back button restore it. commit schedules the
                // change instead of running it at once.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment_notification_get).addToBackStack(null).commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationListModelList.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView sinNotificationTitle,sinNotificationDesc,sinNotificationTime;
        Button sinNotificationBtDetail;
        public NotificationViewHolder( View itemView) {
            super(itemView);
            sinNotificationTitle = itemView.findViewById(R.id.sinNotificationTitle);
            sinNotificationDesc = itemView.findViewById(R.id.sinNotificationDesc);
            sinNotificationTime = itemView.findViewById(R.id.sinNotificationTime);
            sinNotificationBtDetail = itemView.findViewById(R.id.sinNotificationBtDetail);
        }
    }
}
