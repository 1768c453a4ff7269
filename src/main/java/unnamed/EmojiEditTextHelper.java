package unnamed;

import android.os.Build;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

/**
 * An {@link EditText} helper for emojis.
 *
 */
public final class EmojiEditTextHelper {

    private final BaseEditTextHelper mHelper;

    /**
     * @param editText The {@link EditText} instance, cannot be null.
     */
    public EmojiEditTextHelper(EditText editText, boolean enabled) {
        // Throws for a null EditText before any helper is created.
        Preconditions.checkNotNull(editText, "editText cannot be null");
        // Below API 19 the base helper returns listeners and connections unchanged, so no emoji
        // handling takes place.
        if (Build.VERSION.SDK_INT < 19) {
            mHelper = new BaseEditTextHelper();
        } else {
            mHelper = new Api19EditTextHelper(editText, enabled);
        }
    }

    /**
     * Call this method from {@link EditText#setKeyListener}.
     *
     * @param keyListener The {@code KeyListener} passed to the {@link EditText#setKeyListener} method
     * @return an EmojiKeyListener wrapping the provided keyListener instance or null if provided
     * {@code keyListener} is null.
     */
    public KeyListener filterKeyListener(final KeyListener keyListener) {
        return mHelper.filterKeyListener(keyListener);
    }

    /**
     * Call this method from
     * {@link TextView#onCreateInputConnection(EditorInfo)}.
     *
     * @param inputConnection The {@code InputConnection} instance created by {@link
     *                        TextView#onCreateInputConnection(EditorInfo)}
     * @param editorInfo      the {@code EditorInfo} instance passed to {@link
     *                        TextView#onCreateInputConnection(EditorInfo)}
     * @return input connection instance with emoji support. It will return
     * null if provided {@code inputConnection} is null.
     */
    public InputConnection wrapInputConnection(final InputConnection inputConnection,
                                               final EditorInfo editorInfo) {
        // Checked here because the API 19 helper would otherwise wrap a null connection.
        if (inputConnection == null) {
            // nothing to wrap
            return null;
        }
        return mHelper.wrapInputConnection(inputConnection, editorInfo);
    }

    /**
     * Enables or disables emoji updates of the {@link EditText}.
     *
     * @param enabled whether emoji updates are enabled
     */
    public void setEnabled(final boolean enabled) {
        mHelper.setEnabled(enabled);
    }

    /**
     * Helper for API 19 and above.
     */
    private static class Api19EditTextHelper extends BaseEditTextHelper {
        private final EditText mEditText;
        private final EmojiTextWatcher mTextWatcher;

        Api19EditTextHelper(final EditText editText, boolean enabled) {
            // Registers a watcher and an editable factory on the EditText; each new helper adds
            // another watcher.
            mEditText = editText;
            mTextWatcher = new EmojiTextWatcher(mEditText, enabled);
            mEditText.addTextChangedListener(mTextWatcher);
            mEditText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        KeyListener filterKeyListener(final KeyListener keyListener) {
            // An already wrapped listener is returned as is, so repeated setKeyListener calls do
            // not nest wrappers.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            } else if (keyListener == null) {
                return null;
            } else {
                return new EmojiKeyListener(keyListener);
            }
        }

        @Override
        InputConnection wrapInputConnection(final InputConnection inputConnection,
                                            final EditorInfo editorInfo) {
            // Same rule as for key listeners: an existing wrapper is not wrapped again.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            } else {
                return new EmojiInputConnection(mEditText, inputConnection, editorInfo);
            }
        }

        @Override
        void setEnabled(final boolean enabled) {
            // Only the watcher is toggled; wrapped listeners and connections stay in place.
            mTextWatcher.setEnabled(enabled);
        }
    }

    /**
     * Always no-op. Used for API < 19.
     */
    static class BaseEditTextHelper {
        KeyListener filterKeyListener(KeyListener keyListener) {
            return keyListener;
        }

        InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            return inputConnection;
        }

        void setEnabled(boolean enabled) {
        }
    }


}
