package com.gh.plugin.ui;

import android.view.Window;

/**
 * Per-window fullscreen control and status bar height lookup.
 */
public interface WindowStyle {

    void setFullScreen(Window window, boolean fullScreen);

    int getSystemUiFlags(Window window);

    boolean isFullScreen(Window window);
}
