package it.sephiroth.android.library.widget;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Stand-in for the horizontal list library's AdapterView, which no registry serves: the members
 * that the app calls. See HListView.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public AdapterView(Context context) {
		super(context);
	}
}
