/*
 * Groups the ItemView contract that binds a view to a MenuItemImpl.
 */
package com.gh.plugin.ui;

public interface MenuItemView {
    interface ItemView {
        void  initialize(MenuItemImpl mii, int i);

        boolean prefersCondensedTitle();

        MenuItemImpl getItemData();
    }

}
