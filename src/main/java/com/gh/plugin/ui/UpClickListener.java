/*
 * Click listener that reports an up click as the selection of a home menu item, sent through the
 * owner's window callback.
 */
package com.gh.plugin.ui;

import android.view.View;
import android.view.Window;

/**
 * A click listener that passes a home menu item to the window callback.
 */
public class UpClickListener
implements View.OnClickListener
{
    public final ToolbarWrapper owner;
    public final ActionMenuItem upItem;

    /**
     * The item is built once, with id android.R.id.home and the title the owner has at this
     * moment, and is then reused for every click.
     */
    public UpClickListener(ToolbarWrapper owner) {
        this.owner = owner;
        upItem = new ActionMenuItem(
                this.owner.toolbar.getContext(), 0,
                android.R.id.home, 0, 0, this.owner.title
        );
    }

    @Override
    public void onClick(View v) {
        Window.Callback cb = owner.windowCallback;
        // Nothing is sent when the window callback is missing or the owner has callbacks turned
        // off.
        if (cb != null && owner.callbackEnabled) {
            cb.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, upItem);
        }
    }
}
