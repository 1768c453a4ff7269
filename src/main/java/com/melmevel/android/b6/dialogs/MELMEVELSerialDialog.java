/*
 * Edits a serial string and an "ask again" flag and returns them to the hosting activity, which
 * must implement DialogResultListener. The arguments carry the request code plus the initial
 * "serial", "ask_again", "device_code" and "share_text"; the last only toggles a notice's
 * visibility. Apply, Enter or D-pad center run submit, which writes "serial" and "ask_again" into
 * the same bundle and reports result 1. Close reports result 0 with no bundle. The activity
 * reference kept from onAttach to onDetach supplies strings, the toast and the window.
 */
package com.melmevel.android.b6.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.TextSanitizer;

public class MELMEVELSerialDialog extends DialogFragment implements DialogInterface.OnClickListener {
	protected EditText serialField;
	protected CheckBox askAgainBox;
	protected TextView deviceCodeView;
	protected TextView shareForbiddenView;
	
	/**
	 * Set in onAttach, which runs before onCreate and onCreateDialog read it, and cleared in
	 * onDetach.
	 */
	private Activity activity;

	public static MELMEVELSerialDialog newInstance(final int requestCode, Bundle extra) {
		MELMEVELSerialDialog dialog = new MELMEVELSerialDialog();
		dialog.setCancelable(true);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
		return dialog;
	}
	
	private void onCancel() {
		((DialogResultListener)getActivity()).onDialogResult(
				getArguments().getInt("request_code"), 0, null);
	}
	
	private void submit() {
		final Bundle extra = getArguments();
		final String serial = serialField.getText().toString();
		// Only an empty entry or one of 4 to 6 characters is stored, after sanitizing. For
		// example, "12345" is stored, while "12" or "1234567" shows the toast and leaves any
		// "serial" already in the arguments untouched. In both cases the flag and result 1 follow.
		if ((serial == null || serial.isEmpty() || serial.length() >= 4) && serial.length() <= 6) {
			extra.putString("serial", TextSanitizer.sanitize(serial));
		}
		else {
			Toast.makeText(activity, activity.getString(R.string.idl4To6DigitsToast), 
					Toast.LENGTH_LONG).show();
		}
		extra.putBoolean("ask_again", askAgainBox.isChecked());
		dismiss();
		((DialogResultListener)getActivity()).onDialogResult(
				extra.getInt("request_code"), 1, extra);
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			submit();
			break;
		case Dialog.BUTTON_NEGATIVE:
			onCancel();
			break;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STATE_HIDDEN, together with focusing the checkbox in onCreateDialog, keeps the keyboard
		// closed when the dialog opens. Unlike the other input dialogs here, this one never forces
		// the keyboard up.
		activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.serial_dialog, null);
        serialField = (EditText) view.findViewById(R.id.idtSerial);
        askAgainBox = (CheckBox) view.findViewById(R.id.cbAskAgain);
        deviceCodeView = (TextView) view.findViewById(R.id.idlDeviceCode);
        shareForbiddenView = (TextView) view.findViewById(R.id.idtShareForbidden);
        askAgainBox.requestFocus();
        
        final Bundle extra = getArguments();
        // Prefilling only on first creation leaves the restored widget state alone after
        // recreation.
        if (savedInstanceState == null) {	
	        serialField.setText(extra.getString("serial"));
	        askAgainBox.setChecked(extra.getBoolean("ask_again"));
	        deviceCodeView.setText(extra.getString("device_code"));
	        final boolean shareForbidden = extra.getBoolean("share_text");
	        shareForbiddenView.setVisibility(shareForbidden ? View.VISIBLE : View.GONE);
        }
                
        serialField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// A key-down of Enter or D-pad center submits once per press and is consumed,
				// while all other keys reach the field.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							submit();
							return true;
					}
				}
				return false;
			}        	
        });
        
        return new AlertDialog.Builder(getActivity())
        	.setTitle(activity.getString(R.string.idsSerialnuumber))
    		.setCancelable(false)
    		.setView(view)
    		.setPositiveButton(activity.getString(R.string.idbApply), this)
    		.setNegativeButton(activity.getString(R.string.idbClose), this)
    		.create();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
