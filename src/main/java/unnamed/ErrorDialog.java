/*
 * Shows an error message in an acknowledge alert and adds the standard alert icon to its dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.melmevel.android.alert.AcknowledgeAlert;

/** An error message, in HTML, with its OK button. */
public class ErrorDialog extends AcknowledgeAlert {

	public static ErrorDialog create(String message) {
		// A new ErrorDialog is passed to newInstance, and the result is cast back to this type.
		return (ErrorDialog) newInstance(new ErrorDialog(), message);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast relies on the parent class building an AlertDialog.
		AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		return dialog;
	}
}
