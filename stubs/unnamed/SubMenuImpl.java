package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class SubMenuImpl extends SubMenuBuilder {
	public SubMenuImpl(Context context, MenuBuilder menu, MenuItemImpl item) {
		super(context, menu, item);
	}
}
