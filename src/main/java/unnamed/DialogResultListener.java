package unnamed;

import android.os.Bundle;

/** What a dialog reports to the activity or fragment that opened it. */
public interface DialogResultListener {
	void onDialogResult(int requestCode, int resultCode, Bundle args);
}
