/*
 * Shows an indeterminate progress dialog with the "message" argument and a single button; pressing
 * it runs onCancel. onCancel reports result 0 to the hosting activity, together with the full
 * arguments Bundle, under the "request_code" argument. The arguments must be set before the dialog
 * is shown.
 */
package com.melmevel.android.support.v4.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melmevel.android.application.MelmevelApplication;

import unnamed.DialogResultListener;

@Deprecated
public class CancelableWaitAlert extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments returns null when no arguments were set, which would make the next line
        // throw.
        final Bundle bundle = getArguments();
        final String message = bundle.getString("message");
        ProgressDialog retval = new ProgressDialog(getActivity());

        retval.setCanceledOnTouchOutside(false);
        retval.setMessage(message);
        retval.setIndeterminate(true);
        // The button label comes from MelmevelApplication.getFlavor().
        retval.setButton(AlertDialog.BUTTON_POSITIVE, MelmevelApplication.getFlavor(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Routes the button through the same path as a framework cancel, so both are
                // reported alike.
                onCancel(dialog);
            }
        });

        return retval;
    }

    /**
     * Pressing the dialog's button behaves the same as cancelling it:
     * the activity is told the wait was cancelled.
     *
     * @param dialog the cancelled dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the activity is consulted, not a target fragment; a host activity that does not
        // implement DialogResultListener makes this cast throw ClassCastException.
        final DialogResultListener dialogResultListener = (DialogResultListener) getActivity();
        if (dialogResultListener != null) {
            final Bundle bundle = getArguments();
            final int requestCode = bundle.getInt("request_code");
            // Result 0 marks the cancellation, and the whole arguments Bundle is returned so the
            // activity can see any extra keys it put there.
            dialogResultListener.onDialogResult(requestCode, 0, bundle);
        }
        super.onCancel(dialog);
    }
}
