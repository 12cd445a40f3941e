/*
 * Lists academic records with degree, university, obtained over maximum marks and obtained over
 * maximum CGPA, and lets a tapped file icon download the record's attached file. During binding,
 * the last path segment of the record's file address is taken as the file name, with noFile
 * standing for no usable name. The click listener then either reports that there is no file or
 * queues a DownloadManager request that saves under that name in the public Downloads folder.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.ShowAcademicDataModel;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class ShowAcademicDataAdapter extends RecyclerView.Adapter<ShowAcademicDataAdapter.MyShowAcadmicViewHolder> {

    private static final String TAG = "shAcdAdp";
    private Context context;
    private List<ShowAcademicDataModel> showAcademicDataModelList;

    public ShowAcademicDataAdapter(Context context, List<ShowAcademicDataModel> showAcademicDataModelList) {
        this.context = context;
        this.showAcademicDataModelList = showAcademicDataModelList;
    }

    @NonNull
    @Override
    public MyShowAcadmicViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_academic_data,parent,false);
        return new MyShowAcadmicViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyShowAcadmicViewHolder holder,  final int position) {
        holder.sinAcdDegree.setText(showAcademicDataModelList.get(position).getDegree());
        holder.sinAcdUniversity.setText(showAcademicDataModelList.get(position).getBU());
        // Marks and CGPA are shown as obtained / maximum; for example, 850 and 1100 give 850 /
        // 1100.
        holder.sinAcdMarksDetail.setText(showAcademicDataModelList.get(position).getSaOMarks()+" / "+showAcademicDataModelList.get(position).getSaMMarks());
        holder.sinAcdCGPA.setText(showAcademicDataModelList.get(position).getSaOCGPA()+" / "+showAcademicDataModelList.get(position).getSaMCGPA());

        // File name is kept per row so each click uses its own file
        String file = showAcademicDataModelList.get(position).getSaFile();
        // Stays noFile when the address has no slash, which the click handler reads as no file to
        // fetch.
        String fileName = "noFile";
        if(file.contains("/")){
            // Takes the text after the last slash, so uploads/acad/cert.pdf yields cert.pdf, while
            // an address ending in a slash yields an empty name.
            fileName = file.substring(file.lastIndexOf("/") + 1);
        }
        // Copied into a final local because the anonymous listener can only capture effectively
        // final variables, and fileName is reassigned above.
        final String url_fileName = fileName;

        holder.sinAcdFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: "+url_fileName);
                // Checks the precomputed name, so no download work happens for rows without a
                // file.
                if(!url_fileName .equals("noFile")){
                try
                {
                    // The full stored address is downloaded, not just the name, so saFile must be
                    // an absolute http or https URL. DownloadManager.Request throws
                    // IllegalArgumentException for other schemes, and the catch below reports it.
                    Uri uri = Uri.parse(showAcademicDataModelList.get(position).getSaFile());
                    DownloadManager.Request request = new DownloadManager.Request(uri);


                    //Setting description of request
                    request.setDescription("Description");
                    //Setting title of request
                    request.setTitle(url_fileName);

                    //Let the media scanner pick up the file and show a notification until completion
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }

                    //Specify in which directory to download the file
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,url_fileName);

                    //Start the Download
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue returns an id that is not kept, so this adapter cannot later query
                    // or cancel the download.
                    manager.enqueue(request);
                    Toast.makeText(context, "Downloading started: File name is \n"+url_fileName, Toast.LENGTH_LONG).show();
                    Log.d(TAG, "onClick: try 74");
                }
                catch (Exception e)
                {
                    // Every exception from building or queuing the request ends here, logged under
                    // TAG and shown with this toast.
                    Log.d(TAG, "onClick: 75 "+e.toString());
                    Toast.makeText(context, "No Storage Permission Granted", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                }else {Toast.makeText(context, "No File", Toast.LENGTH_LONG).show();}
            }
        });
    }

    @Override
    public int getItemCount() {
        return showAcademicDataModelList.size();
    }
    public class MyShowAcadmicViewHolder extends RecyclerView.ViewHolder {
        private TextView sinAcdDegree, sinAcdUniversity, sinAcdMarksDetail , sinAcdCGPA;
        private ImageView sinAcdFile;
        public MyShowAcadmicViewHolder(@NonNull View itemView) {
            super(itemView);

            sinAcdDegree = itemView.findViewById(R.id.sinAcdDegree);
            sinAcdUniversity = itemView.findViewById(R.id.sinAcdUniversity);
            sinAcdMarksDetail = itemView.findViewById(R.id.sinAcdMarksDetail);
            sinAcdCGPA = itemView.findViewById(R.id.sinAcdCGPA);
            sinAcdFile = itemView.findViewById(R.id.sinAcdFile);

        }
    }
}
