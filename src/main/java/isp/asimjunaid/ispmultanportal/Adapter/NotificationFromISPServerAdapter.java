/*
 * Lists notifications fetched from the server, showing each one's title and id in a card, and
 * opens ShowNotificationDetails when a card is tapped. onBindViewHolder fills the two text views
 * and sets the card's click listener, which builds the intent from the same list entry. The detail
 * screen receives a single string extra rather than the model.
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

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NotificationDetails.ShowNotificationDetails;
import isp.asimjunaid.ispmultanportal.Model.NotificationFromISPServer;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class NotificationFromISPServerAdapter extends RecyclerView.Adapter<NotificationFromISPServerAdapter.MyViewHoler> {

    private List<NotificationFromISPServer> notificationFromISPServers;
    private Context context;
    private MyConstants myConstants;

    public NotificationFromISPServerAdapter(Context context, List<NotificationFromISPServer> notificationFromISPServers) {
        this.context = context;
        this.notificationFromISPServers = notificationFromISPServers;
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context instead of the parent's. attachToRoot is
        // false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_notification_from_isp_server,parent,false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHoler holer,final int position) {

        holer.notificationTitleTextView.setText(notificationFromISPServers.get(position).getNotTitle());
        holer.singleNotificationNotId.setText(notificationFromISPServers.get(position).getNotId());

        holer.singleNotificationCardViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myConstants = new MyConstants();
                Intent intent = new Intent(context,ShowNotificationDetails.class);
                // The extra named notifDetails is the entry's year, month, day and file name
                // joined with slashes, in that order. An entry with year Y, month M, day D and
                // name N sends Y/M/D/N, and the receiving screen must read it under the same key.
                intent.putExtra("notifDetails",notificationFromISPServers.get(position).getFilYear()+"/"+notificationFromISPServers.get(position).getFilMonth()+"/"+notificationFromISPServers.get(position).getFilDay()+"/"+notificationFromISPServers.get(position).getFilName());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return notificationFromISPServers.size();
    }

    public class MyViewHoler extends RecyclerView.ViewHolder {
        TextView notificationTitleTextView,singleNotificationNotId;
        CardView singleNotificationCardViewId;


        /**
         * Looks up the row's views once, so each rebind only sets text and the listener.
         */
        public MyViewHoler( View itemView) {
            super(itemView);
            notificationTitleTextView = itemView.findViewById(R.id.singleNotificationTitle);
            singleNotificationCardViewId = itemView.findViewById(R.id.singleNotificationCardViewId);
            singleNotificationNotId = itemView.findViewById(R.id.singleNotificationNotId);
        }
    }
}
