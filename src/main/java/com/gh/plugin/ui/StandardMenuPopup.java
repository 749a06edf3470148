/*
 * Shows a MenuBuilder's items as a list in a MenuPopupWindow anchored to a view, and acts as a
 * presenter registered on that menu. The constructor builds the list adapter, caps the content
 * width and creates the window. show() then wires listeners onto the window, the anchor and the
 * anchor's view tree, measures content width once and displays the list. While showing, layout
 * passes on the anchor's tree re-show or dismiss a non-modal popup depending on whether the anchor
 * is still visible. Dismissal is final: onDismiss sets dismissed and removes the listeners, after
 * which isShowing stays false and show() throws.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class StandardMenuPopup extends MenuPresenterBase implements PopupWindow.OnDismissListener,
        AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    public static final int ITEM_LAYOUT;
    public final Context context;
    public final MenuBuilder menu;
    public final MenuListAdapter adapter;
    public final boolean overflowOnly;
    /**
     * The limit is half the screen width or the preferred dialog width dimension, whichever is
     * larger. With widthPixels of 1080 and a 320 px dimension, the limit is 540.
     */
    public final int contentWidthLimit;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final MenuPopupWindow popup;
    /**
     * show() adds the global layout listener only while this is null, so repeated shows do not
     * register it twice; onDismiss sets it back to null.
     */
    public ViewTreeObserver treeObserver;
    public PopupWindow.OnDismissListener dismissListener;
    /**
     * This is the anchor captured by the last show and used by the listeners and submenus, while
     * anchor is the one requested through the constructor or setAnchorView.
     */
    public View anchorView;
    public View anchor;
    public MenuPresenter.Callback callback;
    /**
     * updateMenuView clears this flag so the next show measures contentWidth again; otherwise the
     * first measurement is reused.
     */
    public boolean contentWidthMeasured;
    public int contentWidth;
    public boolean showTitle;
    /**
     * Set only in onDismiss and never cleared, so an instance can be shown only once.
     */
    public boolean dismissed;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // This runs on each layout pass of the anchor's tree. For a showing non-modal popup,
            // show() is called again while the anchor is shown, and a hidden or missing anchor
            // dismisses it.
            if (StandardMenuPopup.this.isShowing() && !popup.modal) {
                View anchor = anchorView;
                if (anchor != null && anchor.isShown()) {
                    popup.show();
                } else {
                    StandardMenuPopup.this.dismiss();
                }

            }
        }
    };
    public final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (treeObserver != null) {
                // A ViewTreeObserver that is no longer alive throws when used, so the detached
                // view's current observer is fetched before the listener is removed.
                if (!treeObserver.isAlive()) {
                    treeObserver = v.getViewTreeObserver();
                }

                treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }

            // The listener removes itself after the first detach; the next show adds it again.
            v.removeOnAttachStateChangeListener(this);
        }
    };
    public int gravity = 0;

    @Override
    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void setForceShowIcon(boolean forceShow) {
        adapter.forceShowIcon = forceShow;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void show() {
        boolean shown = this.isShowing();
        // Nothing happens when the popup is already showing. A dismissed instance, or one without
        // an anchor, leaves shown false and reaches the exception below.
        if (!shown && !this.dismissed) {
            View anchorView = this.anchor;
            if (anchorView != null) {
                this.anchorView = anchorView;
                // The window's dismiss events, item clicks and the list's keys all route back to
                // this object.
                this.popup.popupWindow.setOnDismissListener(this);
                this.popup.itemClickListener = this;
                this.popup.setModal(true);
                View anchor = this.anchorView;
                boolean addGlobalListener = this.treeObserver == null;
                this.treeObserver = anchor.getViewTreeObserver();
                if (addGlobalListener) {
                    this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
                }

                anchor.addOnAttachStateChangeListener(this.attachStateListener);
                this.popup.anchorView = anchor;
                this.popup.dropDownGravity = this.gravity;
                if (!this.contentWidthMeasured) {
                    // The width is measured from the adapter's items, capped by contentWidthLimit,
                    // and then kept until updateMenuView clears the flag.
                    this.contentWidth = measureContentWidth(this.adapter, null, this.context, this.contentWidthLimit);
                    this.contentWidthMeasured = true;
                }

                this.popup.setContentWidth(this.contentWidth);
                this.popup.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                Rect anchorRect = super.anchorRect;
                // The epicenter is a copy of the base class's anchorRect, or null when none is
                // set.
                this.popup.epicenterBounds = anchorRect != null ? new Rect(anchorRect) : null;
                // The list view is read only after this first show. The title header is added
                // before setAdapter, and show runs again once the adapter is set.
                this.popup.show();
                ListView listView = popup.listView;
                listView.setOnKeyListener(this);
                if (this.showTitle && menu.headerTitle != null) {
                    FrameLayout titleItemView = (FrameLayout)LayoutInflater.from(this.context).inflate(AppCompatIds.abc_popup_menu_header_item_layout, listView, false);
                    TextView title = titleItemView.findViewById(android.R.id.title);
                    if (title != null) {
                        title.setText(this.menu.headerTitle);
                    }

                    // The header is disabled and added as not selectable, so it does not act as a
                    // menu item.
                    titleItemView.setEnabled(false);
                    listView.addHeaderView(titleItemView, null, false);
                }

                this.popup.setAdapter(this.adapter);
                this.popup.show();
                shown = true;
            }
        }

        if (!shown) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public void dismiss() {
        if (this.isShowing()) {
            this.popup.dismiss();
        }

    }

    @Override
    public void onDismiss() {
        this.dismissed = true;
        this.menu.close(true);
        if (this.treeObserver != null) {
            if (!this.treeObserver.isAlive()) {
                this.treeObserver = this.anchorView.getViewTreeObserver();
            }

            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }

        // anchorView is set in show() before this object becomes the window's dismiss listener, so
        // it is non-null here.
        this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }

    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public ListView getListView() {
        return this.popup.listView;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // This drops the cached width so the next show re-measures it; the list itself is
        // refreshed right away through the adapter.
        this.contentWidthMeasured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setCallback(MenuPresenter.Callback cb) {
        this.callback = cb;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items is not opened, and the method returns false.
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(this.context, subMenu, this.anchorView, this.overflowOnly, this.popupStyleAttr, this.popupStyleRes);
            subPopup.setCallback(this.callback);
            // The value from hasVisibleIcons is stored as the helper's forceShowIcon and also
            // applied to the helper's popup when one already exists.
            boolean preserveIconSpacing = subPopup.forceShowIcon = hasVisibleIcons((MenuBuilder)subMenu);
            MenuPresenterBase shownPopup = subPopup.popup;
            if (shownPopup != null) {
                shownPopup.setForceShowIcon(preserveIconSpacing);
            }
            // The dismiss listener moves to the submenu helper and is cleared here, so closing
            // this popup does not fire it; this menu is then closed with false.
            subPopup.onDismissListener = this.dismissListener;
            this.dismissListener = null;
            this.menu.close(false);
            int horizontalOffset = this.popup.horizontalOffset;
            // The vertical offset is used only after setVerticalOffset was called; otherwise it is
            // 0.
            int verticalOffset = !this.popup.verticalOffsetSet ? 0 : this.popup.verticalOffset;
            // The horizontal bits are RIGHT for a right-aligned anchor, so the submenu shifts by the
            // anchor's width.
            if ((Gravity.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(this.anchor)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // For example, gravity END in a left-to-right layout resolves to RIGHT, so with a
                // horizontal offset of 0 and a 120 px anchor the submenu is shown at 120.
                horizontalOffset += this.anchor.getWidth();
            }

            boolean shown;
            // A helper that is already showing counts as opened. One without an anchor view is not
            // shown, so the method returns false and the callback is not told.
            if (!subPopup.isShowing()) {
                if (subPopup.anchorView == null) {
                    shown = false;
                } else {
                    subPopup.showPopup(horizontalOffset, verticalOffset, true, true);
                    shown = true;
                }
            } else {
                shown = true;
            }

            if (shown) {
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isShowing() {
        // A dismissed instance never reports showing, even if the window still does.
        return !this.dismissed && this.popup.isShowing();
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing of any other menu is ignored.
        if (menu == this.menu) {
            this.dismiss();
            if (this.callback != null) {
                this.callback.onMenuClosed(menu, allMenusAreClosing);
            }

        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing the MENU key dismisses the popup and consumes the event; all other keys pass
        // through.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            this.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void setHorizontalOffset(int x) {
        this.popup.horizontalOffset = x;
    }

    @Override
    public void setVerticalOffset(int y) {
        this.popup.verticalOffset = y;
        // The flag makes onSubMenuSelected use verticalOffset, even when that offset is 0.
        this.popup.verticalOffsetSet = true;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public StandardMenuPopup(Context context, MenuBuilder menu, View anchor, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.adapter = new MenuListAdapter(menu, inflater, this.overflowOnly, ITEM_LAYOUT);
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        Resources res = context.getResources();
        this.contentWidthLimit = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(DimenIds.abc_config_prefDialogWidth));
        this.anchor = anchor;
        this.popup = new MenuPopupWindow(this.context, null, this.popupStyleAttr, this.popupStyleRes);
        menu.addMenuPresenter(this, context);
    }
    static {
        ITEM_LAYOUT = AppCompatIds.abc_popup_menu_item_layout;
    }

}
