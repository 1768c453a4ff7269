/*
 * Asks the user to choose a storage directory and reports the outcome with the argument bundle: 1
 * for choose, 0 for cancel, and -1 if the dialog is dismissed without either button. Results go to
 * the target fragment when one is set, otherwise to the activity, and either must implement
 * DialogResultListener.
 */
package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;

public class RequestPermissionDialog extends DialogFragment {
	private DialogResultListener getResultListener() {
		return (DialogResultListener) (getTargetFragment() == null ? getActivity() : getTargetFragment());
	}
	/**
	 * Set by either button so that onDismiss, which also runs after a button click, does not send
	 * a second result.
	 */
	private boolean resultSent = false;
	
	public static RequestPermissionDialog newInstance(final int requestCode, Bundle extra) {
		RequestPermissionDialog dialog = new RequestPermissionDialog();
		// Non-cancelable, so Back and outside touches do not close the dialog.
		dialog.setCancelable(false);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
		return dialog;
	}
		
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle extra = getArguments();
		final int requestCode = extra.getInt("request_code");
		return new AlertDialog.Builder(getActivity())
        .setMessage(R.string.ideSDCardChoosePath)
        .setTitle(R.string.ideSDCardChoosePathTitle)
        .setPositiveButton(R.string.idsChooseDirectory, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
            	getResultListener().onDialogResult(requestCode, 1, extra);
            	resultSent = true;
            }
        })

        /* User clicked Cancel */
        .setNegativeButton(R.string.idsCancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
            	getResultListener().onDialogResult(requestCode, 0, extra);
            	resultSent = true;
            }
        })
        
        .create();
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		final DialogResultListener listener = getResultListener();
		// The null check skips the callback when neither a target fragment nor an activity is
		// available.
		if (listener != null && !resultSent) {
			// closed without pressing a button
			final Bundle extra = getArguments();
			listener.onDialogResult(extra.getInt("request_code"), -1, extra);
		}
		super.onDismiss(dialog);
	}
}
