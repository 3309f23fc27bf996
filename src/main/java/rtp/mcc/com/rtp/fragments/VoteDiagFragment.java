/*
 * Builds a confirmation dialog for an SMS vote from two arguments, a short code and a message;
 * Send hands both to a messaging app and Cancel just closes the dialog.
 */
package rtp.mcc.com.rtp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class VoteDiagFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is shown; both values are final so the click
        // listener can capture them.
        final String shortCode = getArguments().getString("SHORT_CODE");
        final String message = getArguments().getString("MESSAGE");

        return new AlertDialog.Builder(getActivity())
                .setTitle("SMS voting")
                .setMessage("Send \"" + message + "\" to " + shortCode)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_SENDTO with an smsto: URI opens a messaging app with the body
                        // taken from sms_body, and nothing is sent until the user sends it there.
                        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + shortCode));
                        sms.putExtra("sms_body", message);
                        startActivity(sms);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
