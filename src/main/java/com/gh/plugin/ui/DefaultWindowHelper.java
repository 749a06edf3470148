package com.gh.plugin.ui;

import android.view.Window;

/**
 * No-op WindowStyle: it never reports full screen, has no system UI flags, and ignores
 * setFullScreen.
 */
public class DefaultWindowHelper implements WindowStyle {
    @Override // com.gh.plugin.ui.WindowStyle
    public boolean isFullScreen(Window window) {
        return false;
    }

    @Override // com.gh.plugin.ui.WindowStyle
    public int getSystemUiFlags(Window window) {
        return 0;
    }

    @Override // com.gh.plugin.ui.WindowStyle
    public void setFullScreen(Window window, boolean fullScreen) {
    }
}
