/*
 * Follows the same flow as the note editor but for one subject. The constructor stores a context,
 * the subject id and its current name, and onCreateDialog prefills editSubjectName. OK calls
 * DatabaseHelper.updateSubject with the id and the new text, then passes the returned value to
 * editSubjectCheck on the host captured in onAttach. Cancel closes without any database call.
 */
package isp.asimjunaid.ispmultanportal.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import isp.asimjunaid.ispmultanportal.MyPersonalNotes.DatabaseHelper;
import isp.asimjunaid.ispmultanportal.R;

/**
 * Renames one subject. OK updates the SUBJECT row and hands the updated row count to the host
 * activity, which must implement EditSubjectCheckListener.
 */
public class EditSubjectDialog extends DialogFragment {
    /**
     * Used only to build the DatabaseHelper on OK; callbacks to the host go through listener,
     * which comes from onAttach.
     */
    private Context context;
    /**
     * Row key for updateSubject; it stays the same however the name is edited.
     */
    private int subId;
    private String subName;
    private EditText editSubjectName;
    private EditSubjectCheckListener listener;

    public EditSubjectDialog(Context context, int subId, String subName) {
        this.context = context;
        this.subId = subId;
        this.subName = subName;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_subject, null);
        editSubjectName = view.findViewById(R.id.editSubjectName);
        // Starts with the current name so the user edits it rather than retyping it.
        editSubjectName.setText(subName);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle("Edit Subject")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The name is taken as typed, including an empty string. The result goes
                        // to the host unchanged, and the host decides how to report it.
                        int result = new DatabaseHelper(context).updateSubject(subId, editSubjectName.getText().toString());
                        listener.editSubjectCheck(result);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (EditSubjectCheckListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a host without the interface shows up
            // when the dialog attaches.
            throw new ClassCastException(context.toString() + " must implement EditSubjectCheckListener");
        }
    }

    public interface EditSubjectCheckListener {
        void editSubjectCheck(int result);
    }
}
