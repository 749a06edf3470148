/*
 * Shared base for popup menu presenters. Subclasses supply positioning and menu setup through the
 * abstract setters. This class turns list clicks into menu item actions and offers static helpers
 * to size a popup to its widest item and to detect whether any visible item has an icon. Expand
 * and collapse are not handled here and report false.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPresenterBase implements ListPopup, MenuPresenter, AdapterView.OnItemClickListener {

    public Rect bounds;

    public abstract void setAnchorView(View anchor);

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public boolean expandItem(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItem(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    // 为false时以标志4执行菜单项
    public boolean closeMenuOnSubMenuOpened() {
        return true;
    }

    /**
     * Header or footer rows wrap the real adapter in a HeaderViewListAdapter, so it is unwrapped
     * only to reach the MenuBuilder. The item itself comes from the outer adapter, whose positions
     * already account for the headers.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ListAdapter adapter = (ListAdapter) parent.getAdapter();

        MenuAdapter menuAdapter;
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            menuAdapter = (MenuAdapter) headerAdapter.getWrappedAdapter();
        } else {
            menuAdapter = (MenuAdapter) adapter;
        }
        final MenuBuilder menu = menuAdapter.mAdapterMenu;
        menu.performItemAction((MenuItem) adapter.getItem(position), this,
                closeMenuOnSubMenuOpened() ? 0 : 4);
    }

    /**
     * Measures each item with UNSPECIFIED specs and returns the widest, stopping at the first one
     * that reaches maxWidth. Example: widths 80, 120, 90 with maxWidth 100 give 100 at the second
     * item, and with maxWidth 200 they give 120. An empty adapter gives 0.
     */
    public static int measureContentWidth(ListAdapter adapter, ViewGroup parent, Context context, int maxWidth) {
        int itemType = 0;
        int width = 0;
        View itemView = null;
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A view is reused only across items of one view type; a type change drops it, so
            // getView is never handed a view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // When no parent is given, one FrameLayout is made and reused so getView still has a
            // parent for layout params.
            if (parent == null) {
                parent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= maxWidth) {
                return maxWidth;
            } else if (itemWidth > width) {
                width = itemWidth;
            }
        }

        return width;
    }

    public abstract void setGravity(int gravity);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setVerticalOffset(int offset);

    public abstract void setMenu(MenuBuilder menu);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setOverflowOnly(boolean isOverflowOnly);

    /**
     * Returns true at the first item that is visible and has an icon; an empty menu gives false.
     */
    public static boolean hasVisibleIcons(MenuBuilder menu) {
        boolean result = false;
        final int count = menu.size();
        for (int i = 0; i < count; i++) {
            final MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible() && menuItem.getIcon() != null) {
                result = true;
                break;
            }
        }
        return result;
    }
}
