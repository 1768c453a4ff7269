/*
 * Base for dialogs that edit a name and a free text and return them to the hosting activity, which
 * must implement DialogResultListener. Subclasses supply the title and both label string ids, and
 * may override getLayoutId, getOkLabel or collectInput. onCreateDialog builds the content through
 * createContentView, prefilling it from the "name" and "text" arguments. OK runs collectInput on
 * the same argument bundle and reports result 1 only when it returns true, while Cancel reports
 * result 0 with no bundle.
 */
package com.melmevel.android.b6.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.TextSanitizer;

public abstract class NameTextDialog extends DialogFragment implements DialogInterface.OnClickListener {
	protected EditText nameField;
	protected EditText textField;
	
	/**
	 * Subclass factories call this method. It makes the dialog non-cancelable and ensures the
	 * arguments hold "request_code", creating an empty bundle when none is given.
	 */
	protected static void initArguments(final NameTextDialog dialog, final int requestCode, Bundle extra) {
		dialog.setCancelable(false);
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
	}
	
	protected void showKeyboard() {
		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Only the name passes through TextSanitizer; the text is stored as typed. An override can
	 * check the input and return false, which skips the dismiss call and the result callback.
	 */
	protected boolean collectInput(final Bundle extra) {
		extra.putString("name", TextSanitizer.sanitize(nameField.getText().toString()));
		extra.putString("text", textField.getText().toString());
		return true;
	}
	
	/**
	 * A replacement layout from getLayoutId must still contain idtName, idtText, idlName and
	 * idlText, because each is looked up and used without a check.
	 */
	protected View createContentView(final Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        nameField = (EditText) view.findViewById(R.id.idtName);
        textField = (EditText) view.findViewById(R.id.idtText);
        final TextView nameLabel = (TextView) view.findViewById(R.id.idlName);
        nameLabel.setText(getNameLabelId());
        final TextView textLabel = (TextView) view.findViewById(R.id.idlText);
        textLabel.setText(getTextLabelId());
        // Prefill runs only on first creation, so text restored after recreation is not
        // overwritten. The name is selected and focused so it can be retyped at once.
        if (savedInstanceState == null) {
    		final Bundle extra = getArguments();
	        nameField.setText(extra.getString("name"));
	        nameField.selectAll();
	        nameField.requestFocus();
	        textField.setText(extra.getString("text"));
        }
        return view;
	}
	
	protected String getOkLabel() {
		return getActivity().getString(R.string.idsOk);
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			final Bundle extra = getArguments();
			if (collectInput(extra)) {
				dismiss();
				((DialogResultListener)getActivity()).onDialogResult(
						extra.getInt("request_code"), 1, extra);
			}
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
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        		.setTitle(getString(getTitleId()))
        		.setCancelable(false)
        		.setView(createContentView(savedInstanceState))
        		.setPositiveButton(getOkLabel(), this)
        		.setNegativeButton(getActivity().getString(R.string.idsCancel), this);
        Dialog dialog = builder.create();
        return dialog; 
    }
	
	@Override
	public void onStart() {
		super.onStart();
		showKeyboard();
	}
	
	protected int getLayoutId() {
		return R.layout.name_text_dialog;
	}
	
	protected abstract int getNameLabelId();
	protected abstract int getTextLabelId();
	protected abstract int getTitleId();
}
