package unnamed;

import android.text.Editable;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class EmojiEditableFactory extends Editable.Factory {
	private static final EmojiEditableFactory INSTANCE = new EmojiEditableFactory();

	public static Editable.Factory getInstance() {
		return INSTANCE;
	}
}
