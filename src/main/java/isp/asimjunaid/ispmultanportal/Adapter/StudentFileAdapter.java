/*
 * Shows the names of a student's missing documents, one text row per StudentFileMissingDoc, with
 * no click handling.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.StudentFileMissingDoc;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class StudentFileAdapter extends RecyclerView.Adapter<StudentFileAdapter.MyStdFileViewHolder> {
    private List<StudentFileMissingDoc> studentFileMissingDocList;
    private Context context;

    /**
     * Unlike the other adapters here, this constructor takes the list first and the context
     * second.
     */
    public StudentFileAdapter(List<StudentFileMissingDoc> studentFileMissingDocList, Context context) {
        this.studentFileMissingDocList = studentFileMissingDocList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyStdFileViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // The stored context inflates std_file_single_item with attachToRoot false, since
        // RecyclerView attaches rows itself.
        View stdView = LayoutInflater.from(context).inflate(R.layout.std_file_single_item,parent,false);
        return new MyStdFileViewHolder(stdView);
    }

    @Override
    public void onBindViewHolder( MyStdFileViewHolder holder, int position) {
        holder.stdFile_singleTxt.setText(studentFileMissingDocList.get(position).getMissingDocName());
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the row count tracks it and changes appear once the
        // adapter is notified.
        return studentFileMissingDocList.size();
    }

    public class MyStdFileViewHolder extends RecyclerView.ViewHolder {
        TextView stdFile_singleTxt;
        public MyStdFileViewHolder(View itemView) {
            super(itemView);
            stdFile_singleTxt = itemView.findViewById(R.id.stdFile_singleTxt);

        }
    }
}
