/*
 * Shows a single-button message dialog whose text is rendered as HTML, taken from the "message"
 * argument that newInstance stores. The dialog calls back its target fragment, or else its
 * activity, through DialogResultListener, but only when a nonzero "request_code" is present in its
 * arguments. Both the OK button and dismissal report result 0 with no extras.
 */
package com.melmevel.android.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import android.app.DialogFragment;

import com.melmevel.android.application.MelmevelApplication;

import unnamed.DialogResultListener;

public class AcknowledgeAlert extends DialogFragment {

    private DialogResultListener getResultListener() {
        // Prefers the target fragment set with setTargetFragment and falls back to the hosting
        // activity; whichever is chosen must implement DialogResultListener or the cast throws
        // ClassCastException.
        return (DialogResultListener) ((getTargetFragment() == null) ? getActivity() : getTargetFragment());
    }

    /**
     * Configures the given instance rather than creating one; its arguments are replaced by a
     * fresh Bundle holding only the message, and the dialog stays cancelable by the back key.
     */
    protected static AcknowledgeAlert newInstance(final AcknowledgeAlert source, final String msg) {
        source.setCancelable(true);
        Bundle args = new Bundle();
        args.putString("message", msg);
        source.setArguments(args);
        return source;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final String message = bundle.getString("message");
        // Bundle.getInt yields 0 for a missing key, and 0 here means no callback is wired up.
        final int requestCode = bundle.getInt("request_code");

        DialogInterface.OnClickListener alertActionHandler = requestCode == 0 ? null :
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alert, int id) {
                        getResultListener().onDialogResult(requestCode, 0, null);
                    }
                };

        // Html.fromHtml turns markup in the message into styled text, so plain text containing '<'
        // or '&' may not show literally.
        Dialog retval = new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(MelmevelApplication.getOkButtonText(), alertActionHandler)
                .create();
        // Only taps outside the dialog are ignored; the back key still closes it because
        // newInstance made it cancelable.
        retval.setCanceledOnTouchOutside(false);
        return retval;
    }

    /**
     * When the dialog is dismissed, report it as if the user selected <em>No</em>.
     *
     * @param dialog the dismissed dialog
     */

    @Override
    public void onDismiss(DialogInterface dialog) {
        final Bundle bundle = getArguments();
        final int requestCode = bundle.getInt("request_code");
        // Same zero rule as onCreateDialog: without a request code, dismissal is silent.
        if (requestCode != 0) {
            DialogResultListener listener = getResultListener();
            if (listener != null) {
                listener.onDialogResult(requestCode, 0, null);
            }
        }
        super.onDismiss(dialog);
    }
}
