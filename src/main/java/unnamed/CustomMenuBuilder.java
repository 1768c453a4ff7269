/*
 * Menu builder whose addSubMenu attaches a SubMenuImpl to the newly added item.
 */
package unnamed;

import android.content.Context;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public class CustomMenuBuilder extends MenuBuilder {
    public CustomMenuBuilder(Context context) {
        super(context);
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        // The cast to MenuItemImpl is needed because setSubMenu is defined on that class.
        MenuItemImpl item = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
        SubMenuImpl subMenuImpl = new SubMenuImpl(getContext(), this, item);
        // The item and its submenu are linked both ways before the submenu is returned.
        item.setSubMenu(subMenuImpl);
        return subMenuImpl;
    }
}
