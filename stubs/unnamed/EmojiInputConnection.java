package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class EmojiInputConnection extends InputConnectionWrapper {
	private final TextView textView;

	public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
		super(inputConnection, false);
		this.textView = textView;
	}
}
