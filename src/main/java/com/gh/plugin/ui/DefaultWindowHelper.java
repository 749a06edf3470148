package com.gh.plugin.ui;

import android.view.Window;

/**
 * No-op WindowStyle: it never reports a notch, has no notch height, and ignores
 * setFullScreen.
 */
public class DefaultWindowHelper implements WindowStyle {
    @Override // com.gh.plugin.ui.WindowStyle
    public boolean hasNotch(Window window) {
        return false;
    }

    @Override // com.gh.plugin.ui.WindowStyle
    public int getNotchHeight(Window window) {
        return 0;
    }

    @Override // com.gh.plugin.ui.WindowStyle
    public void setFullScreen(Window window, boolean fullScreen) {
    }
}
