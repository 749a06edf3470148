package com.gh.plugin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * Lists a menu's items but hides the expanded item. expandedIndex is that item's index, and list
 * positions at or past it shift up by one.
 */
public class MenuListAdapter extends BaseAdapter {
    public final int itemLayoutRes;

    public final boolean fromPopup;

    public final LayoutInflater inflater;

    public int expandedIndex = -1;
    public boolean forceShowIcon;

    public MenuBuilder menu;

    public MenuListAdapter(MenuBuilder menu, LayoutInflater inflater, boolean fromPopup,
                           int itemLayoutRes) {

        this.fromPopup = fromPopup;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;

        findExpandedIndex();
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> items;
        if (fromPopup) {
            menu.flagActionItems();
            items = menu.nonActionItems;
        } else {
            items = menu.getVisibleItems();
        }
        int count = items.size();
        // With no expanded item every item is listed, otherwise one fewer, e.g. 5 items with one
        // expanded gives 4.
        if (expandedIndex < 0) {
            return count;
        }
        return count - 1;
    }

    @Override
    public MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items;
        if (fromPopup) {
            menu.flagActionItems();
            items = menu.nonActionItems;
        } else {
            items = menu.getVisibleItems();
        }
        // Skips the hidden item: with expandedIndex 2, rows 0, 1, 2, 3 map to items 0, 1, 3, 4.
        if (expandedIndex >= 0 && position >= expandedIndex) {
            position++;
        }

        return items.get(position);

    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }

        int currGroupId = getItem(position).groupId;
        // The first row compares with itself, so it never gets a group divider.
        int prevGroupId = position - 1 >= 0 ? getItem(position - 1).groupId : currGroupId;

        ((ListMenuItemView) convertView).setGroupDividerEnabled(menu.isGroupDividerEnabled()
                && currGroupId != prevGroupId);

        MenuItemView.ItemView itemView = (MenuItemView.ItemView) convertView;
        if (forceShowIcon) {
            ((ListMenuItemView) convertView).setForceShowIcon(true);
        }

        itemView.initialize(getItem(position), 0);

        return convertView;
    }

    /**
     * The search runs over nonActionItems only. expandedIndex is -1 when nothing is expanded or
     * the item isn't found there.
     */
    public void findExpandedIndex() {
        MenuItemImpl expandedItem = menu.expandedItem;
        if (expandedItem != null) {
            menu.flagActionItems();
            ArrayList<MenuItemImpl> items = menu.nonActionItems;

            int count = items.size();
            for (int i = 0; i < count; i++) {
                MenuItemImpl item = items.get(i);
                if (item == expandedItem) {
                    expandedIndex = i;
                    return;
                }
            }
        }
        expandedIndex = -1;
    }

    @Override public void notifyDataSetChanged() {
        // expandedIndex is recomputed before notifying so counts and positions reflect the
        // current expanded item.
        findExpandedIndex();
        super.notifyDataSetChanged();
    }
}
