/*
 * The constructor takes a context, the note's id and its current title and description, which the
 * dialog uses to prefill both EditTexts. Save passes the id and both edited texts to
 * DatabaseHelper.updateIntoNotes, using the constructor's context. It then forwards the int that
 * call returns to the host via recordUpdateCheck. The host is found separately, in onAttach.
 * Cancel closes without touching the database.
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
 * Edits one note's title and description. Save updates the LECTURE_NOTES row and hands the result
 * to the host activity, which must implement EditDialogListener. The passed context is only used
 * for the database.
 */
public class EditDialogExample extends DialogFragment {
    /**
     * A new DatabaseHelper is built from this context on each Save.
     */
    private Context context;
    /**
     * Row key given to updateIntoNotes; it is never shown or edited.
     */
    private int noteId;
    private String title;
    private String description;
    private EditText editDialogTitle, editDialogDescription;
    private EditDialogListener listener;

    public EditDialogExample(Context context, int noteId, String title, String description) {
        this.context = context;
        this.noteId = noteId;
        this.title = title;
        this.description = description;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_example, null);
        editDialogTitle = view.findViewById(R.id.editDialogTitle);
        editDialogDescription = view.findViewById(R.id.editDialogDescription);
        // Prefilled with the current values, so pressing Save without edits writes the same text
        // back.
        editDialogTitle.setText(title);
        editDialogDescription.setText(description);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle("Edit Notes")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both fields are read when the button is pressed, so the edited text is
                        // what gets stored. The returned int is passed on unchanged, and the host
                        // decides what it means.
                        int check = new DatabaseHelper(context).updateIntoNotes(noteId, editDialogTitle.getText().toString(), editDialogDescription.getText().toString());
                        listener.recordUpdateCheck(check);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the interface, or attachment fails at once with a
            // ClassCastException naming it.
            listener = (EditDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement EditDialogListener");
        }
    }

    /**
     * Single callback that receives the value returned by updateIntoNotes.
     */
    public interface EditDialogListener {
        void recordUpdateCheck(int check);
    }
}
