package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class EmojiTextWatcher implements TextWatcher {
	private final EditText editText;
	private boolean enabled;

	public EmojiTextWatcher(EditText editText, boolean enabled) {
		this.editText = editText;
		this.enabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
