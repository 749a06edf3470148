package com.gh.plugin.ui;

import android.view.Window;

/**
 * Per-window fullscreen control and notch lookup.
 */
public interface WindowStyle {

    void setFullScreen(Window window, boolean fullScreen);

    int getNotchHeight(Window window);

    boolean hasNotch(Window window);
}
