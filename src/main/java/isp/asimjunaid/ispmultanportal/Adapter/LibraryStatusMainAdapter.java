/*
 * Lists library book records in a RecyclerView, filling each row according to the record's status
 * text. For "Issued" rows it shows the issue date followed by the return date. For "Return" rows
 * it shows the returned date and clears the separate return-date field. getItemCount also logs the
 * list size on each call.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Model.LibraryStatusMainModel;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class LibraryStatusMainAdapter extends RecyclerView.Adapter<LibraryStatusMainAdapter.LibraryViewHolder> {
    private Context context;
    private List<LibraryStatusMainModel> libraryStatusMainModelList;

    private String TAG = "dtTag";

    public LibraryStatusMainAdapter(Context context, List<LibraryStatusMainModel> libraryStatusMainModelList) {
        this.context = context;
        this.libraryStatusMainModelList = libraryStatusMainModelList;
    }

    @NonNull
    @Override
    public LibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.single_library_status_main, parent, false);
        return new LibraryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LibraryViewHolder holder, int position) {
        // Status is compared with equals, so a match needs the exact case and spelling. getStatus
        // must not return null, or this call throws.
        if (libraryStatusMainModelList.get(position).getStatus().equals("Issued")) {
            holder.singleLibraryBookName.setText(libraryStatusMainModelList.get(position).getBookName());
            // The issue date is written with a trailing "  To  " so that the return date set next
            // completes a range, as in "Issued Date : X  To  Y".
            holder.singleLibraryIssueDate.setText("Issued Date : " + libraryStatusMainModelList.get(position).getIssueDate() + "  To  ");
            holder.singleLibraryReturnDate.setText(libraryStatusMainModelList.get(position).getReturnDate());
            holder.singleLibraryPublisher.setText(libraryStatusMainModelList.get(position).getPublisher());
            holder.singleLibraryReturnStatus.setText(libraryStatusMainModelList.get(position).getStatus());
        }
        if (libraryStatusMainModelList.get(position).getStatus().equals("Return")) {
            holder.singleLibraryBookName.setText(libraryStatusMainModelList.get(position).getBookName());
            holder.singleLibraryPublisher.setText(libraryStatusMainModelList.get(position).getPublisher());
            // For returned books, the issue-date field is reused to show when the book came back,
            // labelled "Returned At".
            holder.singleLibraryIssueDate.setText("Returned At : " + libraryStatusMainModelList.get(position).getIssueDate());
            // Clearing this field matters because a recycled holder may still carry the return
            // date written by an earlier Issued row.
            holder.singleLibraryReturnDate.setText("");
            holder.singleLibraryReturnStatus.setText("Status : " + libraryStatusMainModelList.get(position).getStatus());
        }
    }

    @Override
    public int getItemCount() {
        // Logs under the dtTag tag each time the RecyclerView asks for the count, which can happen
        // many times per layout pass.
        Log.d(TAG, "getItemCount: " + libraryStatusMainModelList.size());
        return libraryStatusMainModelList.size();
    }

    public class LibraryViewHolder extends RecyclerView.ViewHolder {
        TextView singleLibraryBookName, singleLibraryPublisher, singleLibraryIssueDate, singleLibraryReturnDate, singleLibraryReturnStatus, singleLibraryReturnedAt;
        public LibraryViewHolder(@NonNull View v) {
            super(v);
            singleLibraryBookName = v.findViewById(R.id.singleLibraryBookName);
            singleLibraryPublisher = v.findViewById(R.id.singleLibraryPublisher);
            singleLibraryIssueDate = v.findViewById(R.id.singleLibraryIssueDate);
            singleLibraryReturnDate = v.findViewById(R.id.singleLibraryReturnDate);
            singleLibraryReturnStatus = v.findViewById(R.id.singleLibraryReturnStatus);
            singleLibraryReturnedAt = v.findViewById(R.id.singleLibraryReturnedAt);
        }
    }
}
