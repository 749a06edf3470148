/*
 * Window-style handling for notched displays. When full screen is turned off, it picks a notch
 * treatment by screen rotation. It reports the status bar height as the notch height and detects a
 * notch through a system feature flag.
 */
package com.gh.plugin.ui;

import android.view.Surface;
import android.view.Window;

public class NotchHelper implements WindowStyle {

    @Override
    public void setFullScreen(Window window, boolean show) {
        if (!show) {
            int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
            // Rotations of 90 or 270 degrees count as landscape.
            boolean isLandscape = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
            if (isLandscape) {
                NotchUtils.findNotchContainer(window);
            } else {
                NotchUtils.addNotchPlaceholder(window);
            }
        }
    }

    @Override
    public int getNotchHeight(Window window) {
        return NotchUtils.getStatusBarHeight(window.getContext());
    }

    @Override
    public boolean hasNotch(Window window) {
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
