/*
 * Dialog that adds a file-name field to the name and text fields of NameTextDialog. The field is
 * filled from the "filename" argument, and its text is cleaned and stored under the same key when
 * the input is collected.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melmevel.android.b6.R;
import com.melmevel.android.b6.dialogs.NameTextDialog;

/** Name, text and file name of a study; reports them under "name", "text" and "filename". */
public class EditStudienNameDialog extends NameTextDialog {

	private EditText fileNameField;

	/**
	 * The request code and extra bundle go to initArguments, which receives them before the dialog
	 * is shown.
	 */
	public static EditStudienNameDialog newInstance(int requestCode, Bundle extra) {
		EditStudienNameDialog dialog = new EditStudienNameDialog();
		initArguments(dialog, requestCode, extra);
		return dialog;
	}

	@Override
	protected View createContentView(Bundle savedInstanceState) {
		View view = super.createContentView(savedInstanceState);
		fileNameField = (EditText) view.findViewById(R.id.idtFileName);
		// The field is filled only on first creation; after a restore, the view keeps the text it
		// restored.
		if (savedInstanceState == null) {
			fileNameField.setText(getArguments().getString("filename"));
		}
		return view;
	}

	@Override
	protected boolean collectInput(Bundle extra) {
		// The file name is cleaned and stored before super.collectInput runs, so it is in the
		// bundle whatever the parent class returns.
		extra.putString("filename", TextSanitizer.sanitize(fileNameField.getText().toString()));
		return super.collectInput(extra);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.edit_studien_name_dialog;
	}

	@Override
	protected int getNameLabelId() {
		return R.string.idlStudienName;
	}

	@Override
	protected int getTextLabelId() {
		return R.string.idlStudienText;
	}

	@Override
	protected int getTitleId() {
		return R.string.idsStudie;
	}
}
