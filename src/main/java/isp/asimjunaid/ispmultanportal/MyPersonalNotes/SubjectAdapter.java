/*
 * Lists the user's saved subjects as numbered rows, each with a name and a menu icon. Tapping a
 * name opens `ShowPersonalNotesLecture` for that subject. The row menu either deletes the subject
 * through `DatabaseHelper` or opens an `EditSubjectDialog` through the supplied `FragmentManager`.
 * After a successful delete, the host context is asked, through `ShowAllSubjectListener`, to
 * reload its list. The listener is picked up from the context only when a row is attached to the
 * window, and that always happens before any row menu can be clicked.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Dialog.EditSubjectDialog;
import isp.asimjunaid.ispmultanportal.R;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewholder>{
    private String TAG = "mTag";
    private Context context;
    private List<ShowSubjectModel>showSubjectModelList;
    private FragmentManager fragmentManager;
    /**
     * Stays null until `onViewAttachedToWindow` casts the context to it; the delete path depends
     * on it being set by then.
     */
    private SubjectAdapter.ShowAllSubjectListener listener;
    private DatabaseHelper databaseHelper;

    public SubjectAdapter(Context context, List<ShowSubjectModel> showSubjectModelList, FragmentManager fragmentManager) {
        this.context = context;
        this.showSubjectModelList = showSubjectModelList;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_subject_design,parent,false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holder, final int position) {
        // The count is the 1-based row number, so the row at position 0 shows "1".
        holder.singleSubDesignTxtCount.setText(String.valueOf(position + 1));
        holder.singleSubDesignTxtSubName.setText(showSubjectModelList.get(position).getSubjectName());
        holder.singleSubDesignTxtSubName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys "subId" and "subName" must match the keys that
                // `ShowPersonalNotesLecture` reads, or that screen gets no subject.
                Intent intent = new Intent(context,ShowPersonalNotesLecture.class);
                intent.putExtra("subId",showSubjectModelList.get(position).getSubId());
                intent.putExtra("subName",showSubjectModelList.get(position).getSubjectName());
                context.startActivity(intent);
            }
        });

        // popup menu
        holder.imgShowCtxMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.showPopupMenu(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return showSubjectModelList.size();
    }

    // view holder
    public class MyViewholder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener{
        TextView singleSubDesignTxtSubName;
        TextView singleSubDesignTxtCount;
        ImageView imgShowCtxMenu;
        public MyViewholder(@NonNull View itemView) {
            super(itemView);

            singleSubDesignTxtSubName = itemView.findViewById(R.id.singleSubDesignTxtSubName);
            singleSubDesignTxtCount = itemView.findViewById(R.id.singleSubDesignTxtCount);

            imgShowCtxMenu = itemView.findViewById(R.id.imgShowCtxMenu);
        }

        // show popup menu
        private void showPopupMenu(View view){
            PopupMenu popupMenu = new PopupMenu(view.getContext(),view);
            popupMenu.inflate(R.menu.long_click_menu);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

        // popup menu button
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only the delete and edit items are handled; returning false for any other item
            // leaves that click unconsumed.
            switch (menuItem.getItemId()){
                case R.id.subMenuDelete:

                    databaseHelper = new DatabaseHelper(context);
                    // The subject is deleted by its name, not its id, and the helper's return
                    // value is taken as the number of rows removed.
                    int resultDelete = databaseHelper.deleteSubject(showSubjectModelList.get(getAdapterPosition()).getSubjectName());
                    // A result of zero or less means nothing was deleted, so only a failure toast
                    // is shown and the list is not refreshed.
                    if (resultDelete <= 0){
                        Toast.makeText(context, "delete unsuccessful", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context, "deleted successfully", Toast.LENGTH_LONG).show();
                        // The host reloads its subjects, because this adapter's own list still
                        // holds the deleted entry.
                        listener.showSubjectAgain(resultDelete);
                    }

                    return true;
                case R.id.subMenuEdit:
                    databaseHelper = new DatabaseHelper(context);
                    // The dialog gets the row's current id and name, found through
                    // `getAdapterPosition`, so it edits the subject that is shown now.
                    EditSubjectDialog editSubjectDialog = new EditSubjectDialog(context,showSubjectModelList.get(getAdapterPosition()).getSubId(),showSubjectModelList.get(getAdapterPosition()).getSubjectName());
                    Log.d(TAG, "onMenuItemClick: "+showSubjectModelList.get(getAdapterPosition()).getSubId());
                    editSubjectDialog.show(fragmentManager,"Edit subject");

                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MyViewholder holder) {
        super.onViewAttachedToWindow(holder);
        // Each time a row attaches, the listener is cast from the context again. If the host does
        // not implement the interface, a `ClassCastException` is thrown that names the context.
        try {
            listener = (ShowAllSubjectListener) context;
        }catch (ClassCastException e){
            throw  new ClassCastException(context.toString() + "must implement ShowAllSubjectListener");
        }

    }

    // refresh the subject list in the host
    public interface ShowAllSubjectListener{
        /**
         * The `result` value passed here is the delete count, which is always above zero because
         * it is only called after a successful delete.
         */
        void showSubjectAgain(int result);
    }

}
