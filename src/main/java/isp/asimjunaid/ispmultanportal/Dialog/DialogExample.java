/*
 * Inflates dialog_example into an AlertDialog. On OK it reads the EditText and calls applyText on
 * the listener captured in onAttach. onAttach runs before onCreateDialog, so the listener is set
 * before any button can be pressed. Cancel has a null listener and only dismisses.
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

import isp.asimjunaid.ispmultanportal.R;

/**
 * Asks for a new subject name. OK hands the name to the host activity, which must implement
 * ExampleDialogListener.
 */
public class DialogExample extends DialogFragment {
    private EditText dialogSubjectName;
    private ExampleDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_example, null);
        dialogSubjectName = view.findViewById(R.id.dialogSubjectName);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle("Add Subject")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The text goes through as typed; an empty field still calls applyText,
                        // with "".
                        listener.applyText(dialogSubjectName.getText().toString());
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host that lacks the interface fail as soon as the dialog
            // attaches, with a message naming that host, rather than on the first OK press.
            listener = (ExampleDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ExampleDialogListener");
        }
    }

    /**
     * The host receives the entered name once per OK press.
     */
    public interface ExampleDialogListener {
        void applyText(String subjectName);
    }
}
