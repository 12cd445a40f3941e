/*
 * Lists one row per personal lecture note, labelled "Notes for Lecture" plus that note's lecture
 * number. Tapping a row starts ShowLecData with the note's id in the "noteId" extra. That activity
 * reads the id in funAssignValues to load the note and its images.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class ShowLectureNoAdapter extends RecyclerView.Adapter<ShowLectureNoAdapter.MyNotesLecViewHolder> {
    private Context context;
    private List<PersonalLectureNotesModel> personalLectureNotesModelList;
    private String TAG="gtTag";
    public ShowLectureNoAdapter(Context context, List<PersonalLectureNotesModel> personalLectureNotesModelList) {
        this.context = context;
        this.personalLectureNotesModelList = personalLectureNotesModelList;
    }
    public class MyNotesLecViewHolder extends RecyclerView.ViewHolder{
        TextView singlePersonalLecNotes;
        public MyNotesLecViewHolder(@NonNull View itemView) {
            super(itemView);
            singlePersonalLecNotes=itemView.findViewById(R.id.singlePersonalLecNotes);
        }
    }
    @NonNull
    @Override
    public MyNotesLecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.single_personal_lecture_notes,parent,false);
        return new MyNotesLecViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyNotesLecViewHolder holder, final int position) {
        holder.singlePersonalLecNotes.setText("Notes for Lecture "+personalLectureNotesModelList.get(position).getLecNo());
        holder.singlePersonalLecNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,ShowLecData.class);
                // The key must match the "noteId" that ShowLecData reads.
                intent.putExtra("noteId",personalLectureNotesModelList.get(position).getNotesId());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return personalLectureNotesModelList.size();
    }

}
