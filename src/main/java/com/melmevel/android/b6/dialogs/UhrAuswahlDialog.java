/*
 * Shows a list with one entry per index in the "uhr_indizes" argument and reports the tapped
 * entry's index to the hosting activity, which must implement DialogResultListener. A selection
 * stores the index under "selected_uhr_index" and reports result 0 with the argument bundle, while
 * closing without a selection reports -1. When the study service holds no study, onCreateDialog
 * shows a toast, dismisses and returns no dialog, and onStart then skips its window setup.
 */
package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ListView;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.UhrListBaseAdapter;
import com.melmevel.b6.service.StudienlistManager;

import java.util.ArrayList;

import unnamed.DialogResultListener;

public class UhrAuswahlDialog extends DialogFragment {

	private StudienlistManager uhrSession;
	
	/**
	 * Lets onDismiss, which also runs after an item tap, tell a selection apart from closing
	 * without one.
	 */
	private boolean resultSent = false;
	
	/**
	 * Maps list positions to the stored indices. Both the click handler and the adapter read this
	 * field, so it must be set before the adapter is built.
	 */
	private ArrayList<Integer> uhrIndices;
	
	public static UhrAuswahlDialog newInstance(final int requestCode, Bundle extra) {
		final UhrAuswahlDialog dialog = new UhrAuswahlDialog();
		if (extra == null) 
			extra = new Bundle();
		extra.putInt("request_code", requestCode);
		dialog.setArguments(extra);
        dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final ORTIMb6App app = ORTIMb6App.getApp();
		uhrSession = app.getStudyService();
		if (!uhrSession.hasStudy()) {
			app.showKilledToast();
			dismiss();
			return null;
		}
		final Bundle extra = getArguments();
		final int requestCode = extra.getInt("request_code");
		uhrIndices = extra.getIntegerArrayList("uhr_indizes");
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.idsUhrAuswaehlen))
        .setAdapter(new UhrListAdapter(), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
            	// For "uhr_indizes" [3, 7, 9], tapping the second row stores 7.
            	final int index = uhrIndices.get(whichButton);
            	extra.putInt("selected_uhr_index", index);
            	((DialogResultListener)getActivity()).onDialogResult(requestCode, 0, extra);
            	resultSent = true;
            }
        })
        .create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;		
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		final DialogResultListener listener = (DialogResultListener) getActivity();
		if (listener != null && !resultSent) {
			final Bundle extra = getArguments();
			listener.onDialogResult(extra.getInt("request_code"), -1, extra);
		}
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Without a study no dialog was made.
		if (getDialog() == null) {
			return;
		}
		final Window window = getDialog().getWindow();       
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Makes the list full width and as tall as its content, centred vertically.
        window.setLayout(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * An inner class, so it can read uhrSession and uhrIndices. Its count and item texts come from
	 * uhrIndices, so the list shows only those indices, in their argument order.
	 */
	protected class UhrListAdapter extends UhrListBaseAdapter {

		public UhrListAdapter() {
			super(uhrSession);
		}

		@Override
		protected int getAnzahlUhren() {
			return uhrIndices.size();
		}

		@Override
		protected Context getContext() {
			return getActivity();
		}

		@Override
		protected String getListItemText(final int position) {
			return uhrListPresenter.getListItemText(uhrIndices.get(position));
		}

		@Override
		protected boolean isFinishing() {
			return getActivity().isFinishing();
		}
	}
	
	public static enum Mode {
		MESSEN, TI_KOPIE
	}
}
