/*
 * Binds a list of stored image paths to a grid of thumbnails, decoding each file when its row
 * binds. A tap on a thumbnail passes its path to the host Context, which must implement
 * ShowSingleImageListener. The cast is made when a row attaches to the window, so a host that does
 * not implement the interface fails there with a ClassCastException.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.R;

import java.io.File;
import java.util.List;

public class ShowLectureImageAdapter extends RecyclerView.Adapter<ShowLectureImageAdapter.SingleImageViewHolder> {
    /**
     * Set again on every attach, so it is non-null before any thumbnail can be tapped.
     */
    private ShowSingleImageListener listener;
    private Context context;
    private List<GetAllImagesModel>getAllImagesModelList;
    private String TAG="gtTag";
    public ShowLectureImageAdapter(Context context, List<GetAllImagesModel> getAllImagesModelList) {
        this.context = context;
        this.getAllImagesModelList = getAllImagesModelList;
    }
    public class SingleImageViewHolder extends RecyclerView.ViewHolder{
        ImageView singleImagePersonalNote;
        public SingleImageViewHolder(@NonNull View itemView) {
            super(itemView);
            singleImagePersonalNote=itemView.findViewById(R.id.singleImagePersonalNote);
        }
    }
    @NonNull
    @Override
    public SingleImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.single_image_personal_notes,parent,false);
        return new SingleImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleImageViewHolder holder,  int position) {
        Log.d(TAG, "imageAddress: "+getAllImagesModelList.get(position).getImage());
        // When the file is missing, the holder's image and click handler from an earlier binding
        // are cleared.
        File file=new File(getAllImagesModelList.get(position).getImage());
        if (file.exists()) {
            // Decodes the file at full size, with no sampling, and does so again on every bind.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            holder.singleImagePersonalNote.setImageBitmap(bitmap);
            holder.singleImagePersonalNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position from this binding to look up the path sent to the host.
                    listener.singleImageFullScreen(getAllImagesModelList.get(position).getImage());
                }
            });
        } else {
            holder.singleImagePersonalNote.setImageDrawable(null);
            holder.singleImagePersonalNote.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return getAllImagesModelList.size();
    }
    @Override
    public void onViewAttachedToWindow(@NonNull SingleImageViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try{
            // Casts the Context given to the constructor; ShowLecData passes itself and implements
            // the interface.
            listener=(ShowSingleImageListener)context;
        }catch (Exception e){
            e.printStackTrace();
            throw new ClassCastException(
                    context.toString()+"must implement ShowSingleImageListener");
        }
    }
    /**
     * Called with the stored path string of the thumbnail that was tapped.
     */
    public interface ShowSingleImageListener{
        void singleImageFullScreen(String imagePath);
    }
}
