/*
 * Lists the files attached to an LMS notice in a RecyclerView and lets the user download one by
 * tapping its name. Each row builds a file address from the model's directory, year, month, day
 * and file name. On tap, it hands that address to the system DownloadManager, which saves the file
 * under the public Downloads folder. Rows whose file name is the placeholder NoFile.png are
 * hidden.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.NewLMSInnerModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class LmsSNotificationAdapter extends RecyclerView.Adapter<LmsSNotificationAdapter.LmsSingleNotifiHolder> {
    private List<NewLMSInnerModel> newLMSInnerModelList;
    private Context context;
    private MyConstants myConstants;

    public LmsSNotificationAdapter(List<NewLMSInnerModel> newLMSInnerModelList, Context context) {
        this.newLMSInnerModelList = newLMSInnerModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public LmsSingleNotifiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        myConstants = new MyConstants();
        View v = inflater.inflate(R.layout.single_lms_notify_files, parent, false);
        return new LmsSingleNotifiHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LmsSingleNotifiHolder holder, int position) {
        String filName = newLMSInnerModelList.get(position).getFilName();
        // A model with the placeholder NoFile.png has no real attachment, so its card is collapsed
        // with GONE and takes no space in the list.
        if (filName.equals("NoFile.png")) {
            holder.cardViewPost.setVisibility(View.GONE);
        }
        else {
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden for
            // a placeholder row.
            holder.cardViewPost.setVisibility(View.VISIBLE);
            final String filDirectory = newLMSInnerModelList.get(position).getFilDirectory();
            final String filDay = newLMSInnerModelList.get(position).getFilDay();
            final String filMonth = newLMSInnerModelList.get(position).getFilMonth();
            final String filYear = newLMSInnerModelList.get(position).getFilYear();
            // Path segments follow the order directory, year, month, day, then file name, after
            // the fixed host and a double slash.
            final String url = "https://portal.school.example//" + filDirectory + "/" + filYear + "/" + filMonth + "/" + filDay + "/" + filName;

            holder.slnFile.setText(filName);
            holder.slnFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Downloading Started!!!", Toast.LENGTH_SHORT).show();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription("Description");
                    request.setTitle(filName);

                    // The media scanner and notification calls are made only on Honeycomb or
                    // later. There the notification stays visible during the download and after it
                    // finishes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    // The file keeps its server name in Downloads. The enqueue call returns at
                    // once, and the download runs in the system service.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filName);
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return newLMSInnerModelList.size();
    }

    public class LmsSingleNotifiHolder extends RecyclerView.ViewHolder {
        TextView slnFile;
        CardView cardViewPost;
        public LmsSingleNotifiHolder(@NonNull View v) {
            super(v);
            slnFile = v.findViewById(R.id.slnFile);
            cardViewPost = v.findViewById(R.id.cardViewPost);
        }
    }
}
