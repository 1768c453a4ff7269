/*
 * Shows a message in an alert dialog built by the AcknowledgeAlert base class, and adds the
 * platform's info icon to it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.melmevel.android.alert.AcknowledgeAlert;

/** A message, in HTML, with its OK button. */
public class InfoDialog extends AcknowledgeAlert {

	public static InfoDialog create(String message) {
		return (InfoDialog) newInstance(new InfoDialog(), message);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast assumes the base class builds an AlertDialog, because only that type has
		// setIcon; any other Dialog would throw ClassCastException here.
		AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		return dialog;
	}
}
