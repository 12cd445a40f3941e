/*
 * Lists the files attached to a notice and downloads one when its name is tapped. Each row
 * rebuilds the server URL from the item's directory, year, month, day and file name. The URL then
 * goes to the system DownloadManager, which saves the file into the public Downloads folder and
 * shows a notification when done. Items named NoFile.png hide their card instead.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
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

public class AssignmentFileViewAdapter extends RecyclerView.Adapter<AssignmentFileViewAdapter.FileViewHolder> {

    private Context context;
    private List<NewLMSInnerModel> newLMSInnerModelList;
    private MyConstants myConstants;
    private static final String TAG = "AssignmentFileViewAdapt";

    /**
     * Keeps the caller's list; later changes to it show only after the adapter is notified of
     * them.
     */
    public AssignmentFileViewAdapter(List<NewLMSInnerModel> newLMSInnerModelList, Context context) {
        this.newLMSInnerModelList = newLMSInnerModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        myConstants = new MyConstants();
        View view = LayoutInflater.from(context).inflate(R.layout.single_lms_notify_files, viewGroup, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder fileViewHolder, int i) {

        String fileName = newLMSInnerModelList.get(i).getFilName();

        // NoFile.png marks an item with no attachment; the name must be non-null, or equals
        // throws.
        if (fileName.equals("NoFile.png")) {
            fileViewHolder.cardViewPost.setVisibility(View.GONE);
        } else {
            // recycled holders may have been hidden for a previous item
            fileViewHolder.cardViewPost.setVisibility(View.VISIBLE);

            String fileDirectory = newLMSInnerModelList.get(i).getFilDirectory();
            String fileDay = newLMSInnerModelList.get(i).getFilDay();
            String fileYear = newLMSInnerModelList.get(i).getFilYear();
            String fileMonth = newLMSInnerModelList.get(i).getFilMonth();

            // Path parts are joined in the order directory/year/month/day/name, e.g. directory d,
            // year y, month m, day n and name a.pdf end in d/y/m/n/a.pdf.
            String docFile = "https://portal.school.example//" + fileDirectory + "/" + fileYear + "/" + fileMonth + "/" + fileDay + "/" + fileName;

            fileViewHolder.slnFile.setText(fileName);

            // A fresh listener is set on every bind, replacing the one from the holder's previous
            // item, and it captures this item's URL and name.
            fileViewHolder.slnFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClick my download: "+docFile);

                    Toast.makeText(context, "Downloading Started!!!", Toast.LENGTH_SHORT).show();

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(docFile));
                    request.setDescription("Description");
                    request.setTitle(fileName);

                    // Media scanning and the completion notification are set only on API 11 and
                    // above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }

                    // Saves under the file's own name in the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    // The system download service runs the transfer in the background, so the tap
                    // returns at once.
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

    public class FileViewHolder extends RecyclerView.ViewHolder {

        TextView slnFile;
        CardView cardViewPost;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            slnFile = itemView.findViewById(R.id.slnFile);
            cardViewPost = itemView.findViewById(R.id.cardViewPost);
        }
    }
}
