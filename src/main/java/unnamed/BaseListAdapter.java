package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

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

	/** A row of one text: the view given for reuse, or a new one of the layout. */
	protected static TextView textRow(Context context, View convertView, int layout, CharSequence text) {
		TextView view = convertView != null ? (TextView) convertView
				: (TextView) View.inflate(context, layout, null);
		view.setText(text);
		return view;
	}
}
