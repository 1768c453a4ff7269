/*
 * Asks a yes/no question and reports the answer to the target fragment, or to the activity, as
 * result 1 for Yes and 0 for No, then -1 when the dialog is dismissed. The caller's Bundle is
 * reused as the arguments and passed back unchanged in every callback. This lets the caller carry
 * its own context, such as a list position, through the round trip alongside "request_code" and
 * "message".
 */
package com.melmevel.android.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import android.app.DialogFragment;

import com.melmevel.android.application.MelmevelApplication;

import unnamed.DialogResultListener;

public class RequestAlert extends DialogFragment {

    private DialogResultListener getResultListener() {
        // Resolves the listener the same way as AcknowledgeAlert: target fragment first, then
        // activity; either must implement DialogResultListener.
        return (DialogResultListener) ((getTargetFragment() == null) ? getActivity() : getTargetFragment());
    }

    /**
     * Non-cancelable so that only the two buttons can close the dialog; the back key and outside
     * taps do nothing.
     */
    public static RequestAlert newInstance(final int request, final String msg, final Bundle source) {
        final RequestAlert alert = new RequestAlert();
        alert.setCancelable(false);
        // A supplied Bundle is written into directly, so the caller's own object gains
        // "request_code" and "message" and comes back as args in onDialogResult.
        final Bundle args = (source == null) ? new Bundle() : source;
        args.putInt("request_code", request);
        args.putString("message", msg);
        alert.setArguments(args);
        return alert;
    }

    /**
     * Create the final instance of the dialog and return it.
     * The alert will display the message passed to newInstance with
     * two options, <em>Yes</em> and <em>No</em>.
     *
     * @param bundle ignores the bundle
     * @return the dialog
     */
    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        final Bundle args = getArguments();
        final String message = args.getString("message");
        final int requestCode = args.getInt("request_code");
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(MelmevelApplication.getYesButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alert, int id) {
                        getResultListener().onDialogResult(requestCode, 1, args);
                    }
                })
                .setNegativeButton(MelmevelApplication.getNoButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alert, int id) {
                        getResultListener().onDialogResult(requestCode, 0, args);
                    }
                })
                .create();
    }

    /**
     * When the dialog is dismissed, report it to the listener with result -1.
     *
     * @param dialog the alert dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Because AlertDialog buttons dismiss the dialog, a Yes (1) or No (0) callback is normally
        // followed by this -1 call, so listeners must tolerate a second result for the same
        // request.
        final DialogResultListener dialogResultListener = getResultListener();
        if (dialogResultListener != null) {
            final Bundle args = getArguments();
            final int requestCode = args.getInt("request_code");
            dialogResultListener.onDialogResult(requestCode, -1, args);
        }
        super.onDismiss(dialog);
    }
}
