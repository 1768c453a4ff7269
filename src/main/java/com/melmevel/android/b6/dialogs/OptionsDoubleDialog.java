/*
 * Edits one decimal option, chosen by "dialog_code" in the arguments. It returns the option to the
 * hosting activity as "value" with result 1, or result 0 with no bundle on Cancel. onCreateDialog
 * loads the label, the allowed range and six error message parts for the chosen option into
 * fields, and onClick then parses the text and checks it against them. Because the OK listener is
 * attached in onStart, a failed check only shows an error dialog and keeps this dialog open until
 * a valid value or Cancel.
 */
package com.melmevel.android.b6.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.ErrorDialog;

public class OptionsDoubleDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Held between onAttach and onDetach, and used for inflating the layout, loading strings and
	 * making the cancel callback.
	 */
	private Activity activity;
	private EditText valueField;
	private double minValue, maxValue;
	/**
	 * Each message kind uses three string ids that frame the minimum and maximum. showError joins
	 * them as part0 + min + part1 + max + part2.
	 */
	private int invalidMsg0, invalidMsg1, invalidMsg2;
	private int rangeMsg0, rangeMsg1, rangeMsg2;

	/**
	 * For option 0 the range text reads part0 + "0.1" + part1 + "40.0" + part2, using Java's
	 * default double formatting.
	 */
	private void showError(final int str0, final int str1, final int str2) {
		showErrorMessage(getString(str0) + minValue + getString(str1) + maxValue + getString(str2));
	}
	
	private void showErrorMessage(final String msg) {
		ErrorDialog.create(msg).show(getFragmentManager(), "error");
	}
	
	public static OptionsDoubleDialog newInstance(final int requestCode, Bundle extra) {
		OptionsDoubleDialog dialog = new OptionsDoubleDialog();
		dialog.setCancelable(true);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
		return dialog;
	}
		
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view) {
		// Stays null when the text does not parse, which selects the invalid-input message. For
		// example, "abc" gives that message, "50" gives the out-of-range message, and "12.5" is
		// accepted.
		Double dValue = null;
		try {
			dValue = Double.valueOf(valueField.getText().toString());
		} catch (NumberFormatException e) {
		}
		if (dValue == null) {
			showError(invalidMsg0, invalidMsg1, invalidMsg2);
		}
		else if (dValue < minValue || dValue > maxValue) {
			showError(rangeMsg0, rangeMsg1, rangeMsg2);
		}
		else {
			final Bundle extra = getArguments();
			extra.putDouble("value", dValue);
			dismiss();
			((DialogResultListener)getActivity()).onDialogResult(
					getArguments().getInt("request_code"), 1, extra);
		}
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final View view = activity.getLayoutInflater().inflate(R.layout.double_option_dialog, null);
		valueField = (EditText) view.findViewById(R.id.idtValue);
		final Bundle extra = getArguments();
		final int requestCode = extra.getInt("dialog_code");
		int labelKonst = 0;
		// Codes 0 and 1 share the range 0.1 to 40.0 but have their own label and messages. Any
		// other code throws, so callers must put one of these two under "dialog_code".
		switch (requestCode) {
            case 0:
            	labelKonst = R.string.idlOptionAlpha;
            	minValue = 0.1;
            	maxValue = 40.0;
            	invalidMsg0 = R.string.ideAlphaInvalidInput0;
            	invalidMsg1 = R.string.ideAlphaInvalidInput1;
            	invalidMsg2 = R.string.ideAlphaInvalidInput2;
            	rangeMsg0 = R.string.ideAlphaOutOfRange0;
            	rangeMsg1 = R.string.ideAlphaOutOfRange1;
            	rangeMsg2 = R.string.ideAlphaOutOfRange2;
            	break;
            case 1:
            	labelKonst = R.string.idlOptionZielEpsilon;
            	minValue = 0.1;
            	maxValue = 40.0;
            	invalidMsg0 = R.string.ideZielepsilonInvalidInput0;
            	invalidMsg1 = R.string.ideZielepsilonInvalidInput1;
            	invalidMsg2 = R.string.ideZielepsilonInvalidInput2;
            	rangeMsg0 = R.string.ideZielepsilonOutOfRange0;
            	rangeMsg1 = R.string.ideZielepsilonOutOfRange1;
            	rangeMsg2 = R.string.ideZielepsilonOutOfRange2;
            	break;
            default:
            	throw new IllegalArgumentException("Request " + requestCode + " is not allowed here");
        }
		final TextView lgLabel = (TextView) view.findViewById(R.id.idlLabel);
        lgLabel.setText(labelKonst);
        // Only the first creation writes the stored value; after recreation the field keeps its
        // restored text. An absent "value" shows "0.0".
        if (savedInstanceState == null) {
        	valueField.setText(String.valueOf(extra.getDouble("value")));
        	valueField.selectAll();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false)
        	.setView(view)
        	.setPositiveButton(activity.getString(R.string.idsOk), null) // click listener is set in onStart so the dialog is not dismissed on invalid input
        	.setNegativeButton(activity.getString(R.string.idsCancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					((DialogResultListener)activity).onDialogResult(
							getArguments().getInt("request_code"), 0, null);
				}
        	});
        return builder.create();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// super.onStart shows the dialog, so the button exists by this point. This listener
		// replaces the built-in one, which would dismiss the dialog on every click.
		final AlertDialog dialog = (AlertDialog) getDialog();
		final Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(this);
	}
}
