/*
 * Adds one view per adapter item into a single horizontal LinearLayout and rebuilds the whole row
 * on each data change or check, unlike the library's list, which recycles item views.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the horizontal list view of the it.sephiroth library, which no registry serves:
 * the adapter's views in one scrollable row, with single choice, item clicks and selection.
 */
public class HListView extends AbsHListView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private int choiceMode = ListView.CHOICE_MODE_NONE;
	private int checkedPosition = -1;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HListView(Context context) {
		super(context);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i, null, this);
			view.setOnClickListener(v -> {
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					setItemChecked(position, true);
				}
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
				}
			});
			row.addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	/**
	 * Records the check even when the choice mode is none, whereas the platform ListView ignores
	 * setItemChecked in that mode.
	 */
	public void setItemChecked(int position, boolean checked) {
		if (checked) {
			checkedPosition = position;
		} else if (position == checkedPosition) {
			checkedPosition = -1;
		}
		fill();
	}

	public boolean isItemChecked(int position) {
		return position == checkedPosition;
	}

	public int getFirstVisiblePosition() {
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getRight() > getScrollX()) {
				return i;
			}
		}
		return 0;
	}

	public int getLastVisiblePosition() {
		for (int i = row.getChildCount() - 1; i >= 0; i--) {
			if (row.getChildAt(i).getLeft() < getScrollX() + getWidth()) {
				return i;
			}
		}
		return row.getChildCount() - 1;
	}

	/** Scrolls the item at this position into view. */
	public void setSelection(int position) {
		if (position >= 0 && position < row.getChildCount()) {
			scrollTo(row.getChildAt(position).getLeft(), 0);
		}
	}
}
