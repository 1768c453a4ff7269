/*
 * Asks for one non-negative decimal amount and reports it to the hosting activity, which must
 * implement DialogResultListener. The argument bundle works in both directions. newInstance stores
 * the request code in it, and onCreateDialog reads "modus" to pick the label and "bm" to prefill
 * the field. submit then writes the parsed amount back under "bm" and returns that same bundle
 * with result 1, while Cancel reports result 0 with no bundle. Submission comes from the OK button
 * or from Enter or D-pad center in the text field.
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

public class BMDialog extends DialogFragment implements DialogInterface.OnClickListener {
	protected EditText amountField;
	
	/**
	 * A null bundle is replaced by an empty one, so the arguments always carry "request_code" for
	 * both result paths.
	 */
	public static BMDialog newInstance(final int requestCode, Bundle extra) {
		BMDialog dialog = new BMDialog();
		dialog.setCancelable(true);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
		return dialog;
	}
	
	/**
	 * Any text that is not a finite, non-negative number becomes 0.0. For example, "abc" throws
	 * and keeps the initial 0.0, "-3" and "1e400" (which parses to infinity) are reset to 0.0, and
	 * "2.5" passes through unchanged.
	 */
	private void submit() {
		double bm = 0.0;
		try {
			bm = Double.valueOf(amountField.getText().toString());
			if (Double.isInfinite(bm) || Double.isNaN(bm) || bm < 0) {
				bm = 0.0;
			}
		} catch (NumberFormatException e) {
		}
		Bundle extra = getArguments();
		extra.putDouble("bm", bm);
		dismiss();
		((DialogResultListener)getActivity()).onDialogResult(
				getArguments().getInt("request_code"), 1, extra);
	}

	/**
	 * Forces the soft keyboard up from onStart, even though onCreate set the activity window to
	 * keep it hidden by default.
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		submit();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog;
		final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.bm_dialog, null);
        amountField = (EditText) view.findViewById(R.id.idtBM);
		final Bundle extra = getArguments();
        final int modus = extra.getInt("modus");
        int labelKonst = 0;
        switch (modus) {
            case 0:
            	labelKonst = R.string.idlBezugsmenge;
            	break;
            case 1: 
            	labelKonst = R.string.idlVorwahlBM;
            	break;
            case 2:
            	labelKonst = R.string.idlZyklusbezugsmenge;
            	break;
        }
        final TextView bmLabel = (TextView) view.findViewById(R.id.idlBM);
        bmLabel.setText(labelKonst);
		final double bm = extra.getDouble("bm");
        // An amount of zero or less shows an empty field rather than "0.0". selectAll lets the
        // first keystroke replace a prefilled amount.
        amountField.setText(bm > 0.0 ? String.valueOf(bm) : "");
        amountField.selectAll();
        
        amountField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// Only key-down is handled, so one press submits once. Returning true consumes
				// Enter so no line break reaches the field, and other keys return false to type
				// normally.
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
        		.setNegativeButton(getActivity().getString(R.string.idsCancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						((DialogResultListener)getActivity()).onDialogResult(
								getArguments().getInt("request_code"), 0, null);
					}
        		}); 
        dialog = builder.create();
        return dialog;
    }

	@Override
	public void onStart() {
		super.onStart();
		showKeyboard();
	}
}
