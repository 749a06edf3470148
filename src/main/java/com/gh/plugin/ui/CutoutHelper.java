/*
 * Implements WindowStyle with the platform display-cutout API: it reports how tall a window's
 * notch is, whether one exists, and whether content may draw into the cutout area.
 */
package com.gh.plugin.ui;

import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class CutoutHelper implements WindowStyle {
    @Override
    public int getNotchHeight(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        // Insets are null until the decor view is attached, so an unattached window reports a
        // notch height of 0.
        if (windowInsets == null) {
            return 0;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return 0;
        }

        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // When rotated 90 or 270 degrees the notch is taken to sit on the left edge, so its left
        // safe inset is returned; otherwise the top one is returned.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return displayCutout.getSafeInsetLeft();
        }

        return displayCutout.getSafeInsetTop();
    }

    @Override
    public void setFullScreen(Window window, boolean fullScreen) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        // SHORT_EDGES lets the window draw into the cutout on the short edges; NEVER keeps it
        // clear of the cutout.
        attrs.layoutInDisplayCutoutMode = fullScreen ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES :
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(attrs);
    }

    @Override
    public boolean hasNotch(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return false;
        }

        return !displayCutout.getBoundingRects().isEmpty();
    }
}
