/*
 * Wraps menu items and sub-menus so that the same wrapped key always yields the same wrapper
 * object. Each wrap method lazily creates its own map, looks the key up, and on a miss builds a
 * wrapper with the shared context and stores it. Inputs that are not the expected key type pass
 * through unchanged, so callers can wrap any item without checking its type first.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Map;

/**
 * Wraps menu items and sub-menus, caching one wrapper per wrapped instance.
 */
public abstract class AbstractMenuWrapper {

    /**
     * Passed to every MenuItemWrapper and SubMenuWrapper created here.
     */
    public final Context context;

    /**
     * Null until the first MenuItemKey is wrapped. Kept apart from subMenuCache, so the two kinds
     * of wrapper never share entries.
     */
    public Map<MenuItemKey, MenuItem> menuItemCache;
    public Map<SubMenuKey, SubMenu> subMenuCache;

    public AbstractMenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof MenuItemKey) {
            MenuItemKey supportMenuItem = (MenuItemKey) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new ArrayMap<>();
            }
            // The lookup uses the original item as the key, so a second call with an equal key
            // returns the stored wrapper instead of building a new one.
            menuItem = menuItemCache.get(menuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SubMenuKey) {
            SubMenuKey supportSubMenu = (SubMenuKey) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new ArrayMap<>();
            }
            SubMenu subMenuWrapper = subMenuCache.get(supportSubMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, subMenuWrapper);
            }
            return subMenuWrapper;
        }
        // Anything that is not a SubMenuKey, including null, is returned as is and never cached.
        return subMenu;
    }
}
