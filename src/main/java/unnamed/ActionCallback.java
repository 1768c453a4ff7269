package unnamed;

import android.view.ActionMode;
import android.view.View;

/** A contextual action bar that is told which view it was started for. */
public interface ActionCallback extends ActionMode.Callback {
	void onActionModeStart(View view);
}
