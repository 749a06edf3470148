/*
 * Two no-argument callbacks, onHide and onShow, for implementers to react to visibility changes.
 */
package com.gh.plugin.ui;

public interface ViewCallbacks {
    void onHide();

    void onShow();
}
