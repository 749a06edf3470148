package com.gh.plugin.ui;

/**
 * Presenter of a page of the main panel.
 */
public interface PanelPageCallback<V> extends Callback<V> {
    /**
     * Called on every page when the selected tab changes: selected tells whether this page is the
     * one now showing, smooth whether the switch is animated.
     */
    void onToggle(boolean selected, boolean smooth);
}
