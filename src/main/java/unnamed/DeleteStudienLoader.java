package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.util.SparseBooleanArrayParcelable;

/**
 * Deletes stored studies in the background: "elements" marks their positions in the study list of
 * the management service. The result tells whether all were deleted.
 */
public class DeleteStudienLoader extends BaseAsyncLoader<Boolean> {
	private final SparseBooleanArrayParcelable elements;

	public DeleteStudienLoader(Context context, Bundle args) {
		super(context);
		elements = args.getParcelable("elements");
	}

	@Override
	public Boolean loadInBackground() {
		setRunning(true);
		try {
			ManagementService studies = ORTIMb6App.getApp().getManagementService();
			StudienlistElements index = studies.getIndex();
			boolean deleted = true;
			for (int i = 0; i < elements.size(); i++) {
				if (elements.valueAt(i)) {
					deleted &= TimeStudy.deleteByIdentifier(index.get(elements.keyAt(i)).getIdentifier());
				}
			}
			studies.reload();
			return deleted;
		} finally {
			setRunning(false);
		}
	}
}
