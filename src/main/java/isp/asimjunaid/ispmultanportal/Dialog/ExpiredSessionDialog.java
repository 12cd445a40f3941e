/*
 * A one-button AlertDialog whose OK handler runs three steps in order. It clears the stored login
 * through SharedPrefManager.logOut, then starts ChoiceActivity, then finishes the activity that
 * showed the dialog. Finishing last removes the screen whose session ended, so back does not
 * return to it.
 */
package isp.asimjunaid.ispmultanportal.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import isp.asimjunaid.ispmultanportal.ChoiceActivity;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

/**
 * Tells the student that the session has ended. Its one button logs out, opens the start screen
 * and finishes the host activity.
 */
public class ExpiredSessionDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Session expired")
                .setMessage("Your session has ended. Please log in again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity serves as the preference context and as the launcher
                        // for the start screen, and is finished after the new screen is started.
                        SharedPrefManager.getInstance(getActivity()).logOut();
                        startActivity(new Intent(getActivity(), ChoiceActivity.class));
                        getActivity().finish();
                    }
                });
        return builder.create();
    }
}
