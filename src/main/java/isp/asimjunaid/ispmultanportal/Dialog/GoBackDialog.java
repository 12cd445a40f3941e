/*
 * Yes sends the fixed string "yes" to the host through goBackText; No only dismisses, and the host
 * hears nothing. The listener is cast from the context in onAttach, so any host showing this
 * dialog must implement GoBackDialogListener. Unlike the other dialogs, the cast is not wrapped,
 * so a wrong host gets the plain ClassCastException.
 */
package isp.asimjunaid.ispmultanportal.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to leave while an upload is under way. Yes hands "yes" to the host activity.
 */
public class GoBackDialog extends DialogFragment {

    private GoBackDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Go Back")
                .setMessage("The upload is not finished. Do you want to leave?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only closes the dialog; no callback is made, so the host carries on as
                        // before.
                        dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the choice of Yes is reported; deciding whether and how to leave is
                        // left to the host.
                        listener.goBackText("yes");
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (GoBackDialogListener) context;
    }

    /**
     * Callback the host activity must implement to learn that Yes was chosen.
     */
    public interface GoBackDialogListener {
        void goBackText(String text);
    }
}
