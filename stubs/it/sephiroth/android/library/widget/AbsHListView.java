package it.sephiroth.android.library.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** Stand-in for the library's AbsHListView: its layout parameters. See HListView. */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public AbsHListView(Context context) {
		super(context);
	}
}
