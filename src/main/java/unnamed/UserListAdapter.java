/*
 * Feeds a list view with one row per user, showing each user's name through BaseListAdapter's
 * textRow helper.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.android.b6.R;
import com.melmevel.database.b6.greendao.User;

import java.util.List;

/** The users, one row each with the login name. */
public class UserListAdapter extends BaseListAdapter {
	private final Context context;
	private final List<User> users;

	public UserListAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the users list directly, so it must be below getCount(); convertView is
		// passed through unchanged.
		return textRow(context, convertView, R.layout.list_item_activated, users.get(position).getName());
	}
}
