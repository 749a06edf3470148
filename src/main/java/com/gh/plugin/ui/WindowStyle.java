package com.gh.plugin.ui;

import android.view.Window;

/**
 * Per-window fullscreen control and status bar height lookup.
 */
public interface WindowStyle {

    void setFullscreen(Window window, boolean fullscreen);

    int getStatusBarHeight(Window window);

    boolean isFullscreen(Window window);
}
