/*
 * Shows a list of notification attachments by file name, and when a name is tapped it hands a
 * download of that file to the system DownloadManager. onCreateViewHolder inflates one row.
 * onBindViewHolder sets the name and attaches a click listener, and the listener builds the
 * request from the same list entry. The list is held by reference, so the caller must notify the
 * adapter after changing it.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.NotificationFileModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class NotificationFileAdapter extends RecyclerView.Adapter<NotificationFileAdapter.MyNotificationViewHolder> {

    private Context context;
    private List<NotificationFileModel> notificationFileModelList;
    private MyConstants myConstants;

    /**
     * Keeps the caller's list itself rather than a copy. The context is used later to reach the
     * download service and to show toasts.
     */
    public NotificationFileAdapter(Context context, List<NotificationFileModel> notificationFileModelList) {
        this.context = context;
        this.notificationFileModelList = notificationFileModelList;
    }

    @NonNull
    @Override
    public MyNotificationViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_file_single,parent,false);
        myConstants = new MyConstants();
        return new MyNotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyNotificationViewHolder holder,  final int position) {
        // The row text and the click handler both read the entry at the position captured here.
        // Rows must be rebound through the adapter's notify calls whenever the list changes, or a
        // tap may act on a different entry.
        holder.singleFileNoti.setText(notificationFileModelList.get(position).getFileName());
        holder.singleFileNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // The download address is a fixed server folder for notification uploads
                    // followed by the entry's file URL, so getFileUrl must give a path relative to
                    // that folder. For example, a value of notice.pdf fetches notice.pdf from that
                    // folder.
                    Uri uri = Uri.parse("https://portal.campus.example/Uploads/Notification/"+notificationFileModelList.get(position).getFileUrl());
                    DownloadManager.Request request = new DownloadManager.Request(uri);


                    //Setting description of request
                    request.setDescription("Description");
                    //Setting title of request
                    request.setTitle(notificationFileModelList.get(position).getFileName());

                    //Let the media scanner pick up the file and show a notification until completion
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        request.allowScanningByMediaScanner();
                        // With this visibility the system notification stays up during the
                        // download and remains after it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }

                    //set the local destination for download file to phone
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,notificationFileModelList.get(position).getFileName());
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    // save the request to the download manager
                    manager.enqueue(request);
                    Toast.makeText(context, "Your File named "+notificationFileModelList.get(position).getFileName()+" is downloading" , Toast.LENGTH_LONG).show();

                }catch (Exception e){
                    // Any exception thrown while building or queuing the request ends here, so the
                    // user sees this message and the stack trace goes to standard error.
                    Toast.makeText(context, "No Storage Permission Granted", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationFileModelList.size();
    }

    public class MyNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView singleFileNoti;
        public MyNotificationViewHolder( View itemView) {
            super(itemView);
            singleFileNoti = itemView.findViewById(R.id.singleFileNoti);
        }
    }
}
