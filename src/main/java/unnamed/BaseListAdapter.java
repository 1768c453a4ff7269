package unnamed;

import android.widget.BaseAdapter;

/** An adapter whose rows are told apart by their position alone. */
public abstract class BaseListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
