/*
 * Asks for a whole number from 0 to 255 and hands it to the hosting activity, which must implement
 * DialogResultListener. newInstance stores the request code in the argument bundle, and
 * onCreateDialog reads "is_vorwahl" to choose the label and "lg" to prefill the field. submit
 * writes the parsed value back under "lg" and returns that same bundle with result 1, while Cancel
 * reports result 0 with no bundle. Both buttons route through this class's onClick.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.ErrorDialog;

public class LgDialog extends DialogFragment implements DialogInterface.OnClickListener {
	protected EditText amountField;
	
	public static LgDialog newInstance(final int requestCode, Bundle extra) {
		LgDialog dialog = new LgDialog();
		dialog.setCancelable(true);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
		return dialog;
	}
	
	/**
	 * Unparseable text keeps 0. Short.valueOf also throws for values outside the short range, so
	 * "40000" becomes 0 as well.
	 */
	private void submit() {
		short inputLg = 0;
		try {
			inputLg = Short.valueOf(amountField.getText().toString());
		} catch (NumberFormatException e) {
		}
		// 0xff is 255, so "300" shows the out-of-range error and sends no result, while "255" is
		// stored.
		if (inputLg > 0xff) {
			ErrorDialog.create(getActivity().getString(R.string.ideLgOutOfRange)).show(getFragmentManager(), "error");
		}
		else {
			final Bundle extra = getArguments();
			extra.putShort("lg", inputLg);
			dismiss();
			((DialogResultListener)getActivity()).onDialogResult(
					extra.getInt("request_code"), 1, extra);
		}
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			submit();
			break;
		case Dialog.BUTTON_NEGATIVE:
			((DialogResultListener)getActivity()).onDialogResult(
					getArguments().getInt("request_code"), 0, null);
			break;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity window keeps the keyboard hidden, and onStart then forces it up explicitly
		// once the dialog starts.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog;
		final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.lg_dialog, null);
        amountField = (EditText) view.findViewById(R.id.idtLg);
		final Bundle extra = getArguments();
        final boolean isVorwahl = extra.getBoolean("is_vorwahl");
        final TextView lgLabel = (TextView) view.findViewById(R.id.idlLg);
        lgLabel.setText(isVorwahl ? R.string.idlVorwahlLg : R.string.idlLg);
		final short lg = extra.getShort("lg");
        // Zero shows as an empty field, so a fresh entry starts blank. selectAll lets typing
        // replace a prefilled value.
        amountField.setText(lg > 0 ? String.valueOf(lg) : "");
        amountField.selectAll();
        
        amountField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// Acting only on key-down submits once per press. Returning true keeps Enter from
				// reaching the field, and other keys fall through.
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
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(view)
        		.setPositiveButton(getActivity().getString(R.string.idsOk), this)
        		.setNegativeButton(getActivity().getString(R.string.idsCancel), this); 
        dialog = builder.create();
        return dialog;
    }

	@Override
	public void onStart() {
		super.onStart();
		showKeyboard();
	}
}
