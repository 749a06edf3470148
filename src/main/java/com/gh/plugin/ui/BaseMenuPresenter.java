/*
 * Builds the child views of a menu view for a menu's visible items and keeps them in step with
 * that menu. updateMenuView walks the visible items in order and asks getItemView for a view for
 * each dirty one, reusing the child already in that slot when it is an item view. It then removes
 * leftover children but keeps the overflow button. getItemView connects each view to the
 * ActionMenuView as its item invoker, and to one popup callback that every item shares. Both paths
 * cast this presenter to ActionMenuPresenter, so only that subclass can run them.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import java.util.ArrayList;

/**
 * Base class for menu presenters that create the item views of a menu view.
 */
public abstract class BaseMenuPresenter implements MenuPresenter {
    /**
     * Target for submenu openings in onSubMenuSelected; it may stay null, and then no submenu is
     * opened here.
     */
    public MenuPresenter.Callback callback;

    public MenuBuilder menu;
    public Context context;
    public Context themedContext;
    public LayoutInflater inflater;

    /**
     * Parent of the item views. updateMenuView does nothing while it is null, and getItemView
     * casts it to ActionMenuView.
     */
    public MenuItemView menuView;

    public int itemLayoutId;
    public int itemLimit;

    /**
     * Only themedContext and inflater are set from the context. The second argument is stored in
     * itemLimit, and the third is the layout that getItemView inflates for new item views.
     */
    public BaseMenuPresenter(Context context, int menuLayout, int itemLayout) {
        super();
        this.themedContext = context;
        this.inflater = LayoutInflater.from(context);

        itemLimit = menuLayout;
        itemLayoutId = itemLayout;
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    /**
     * Both expandItem and collapseItem report false, so this presenter expands and collapses no
     * items itself.
     */
    @Override
    public boolean expandItem(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItem(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (callback != null) {
            return callback.onOpenSubMenu(subMenu);
        }
        return false;
    }

    /**
     * A convertView that is already an item view is rebound rather than inflated. Otherwise
     * itemLayoutId is inflated with attachToRoot false, so parent only supplies layout params and
     * updateMenuView decides where the view goes.
     */
    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuItemView.ItemView itemView;
        if (convertView instanceof MenuItemView.ItemView) {
            itemView = (MenuItemView.ItemView) convertView;
        } else {
            itemView = (MenuItemView.ItemView) inflater.inflate(itemLayoutId, parent, false);
        }

        ActionMenuPresenter presenter = (ActionMenuPresenter) this;
        itemView.initialize(item, 0);
        ActionMenuView actionMenuView = (ActionMenuView) presenter.menuView;
        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) itemView;
        actionMenuItemView.setItemInvoker(actionMenuView);
        // The popup callback is created once, on first use, and the same instance is given to
        // every item view.
        if (presenter.popupCallback == null) {
            presenter.popupCallback = presenter.new ActionMenuPopupCallback();
        }
        actionMenuItemView.setPopupCallback(presenter.popupCallback);

        return (View)itemView;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        final ViewGroup parent = (ViewGroup)menuView;
        if (parent == null) return;

        int childIndex = 0;
        if (menu != null) {
            //add necessary menu items
            menu.flagItems();
            ArrayList<MenuItemImpl> items = menu.getVisibleItems();
            int itemCount = items.size();
            for (int i=0; i < itemCount; i++) {
                MenuItemImpl item = items.get(i);
                // Only dirty items take a slot, so childIndex counts placed views, not items: with
                // visible items A (dirty), B (clean) and C (dirty), A lands at child 0 and C at
                // child 1.
                if (item.isDirty()) {
                    View child = parent.getChildAt(childIndex);
                    MenuItemImpl convertItem = child instanceof MenuItemView.ItemView
                            ? ((MenuItemView.ItemView) child).getItemData() : null;
                    View itemView = getItemView(item, child, parent);
                    // When the reused view was showing a different item, its pressed state and
                    // drawable animations are reset so the old item's highlight does not carry
                    // over.
                    if (item != convertItem) {
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    if (itemView != child) {
                        // Android refuses to add a view that still has a parent, so a view taken
                        // from elsewhere is detached first.
                        ViewGroup oldParent = (ViewGroup) itemView.getParent();
                        if (oldParent != null) {
                            oldParent.removeView(itemView);
                        }
                        // put it in its proper place
                        ((ViewGroup)menuView).addView(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }

        //remove other views, keeping the overflow button
        while (childIndex < parent.getChildCount()) {
            ActionMenuPresenter presenter = (ActionMenuPresenter) this;
            // Children past the last placed slot are removed, except the overflow button, which is
            // kept by stepping childIndex past it.
            if (parent.getChildAt(childIndex) == presenter.overflowButton) {
                ++childIndex;
            } else {
                parent.removeViewAt(childIndex);
            }
        }
    }
}
