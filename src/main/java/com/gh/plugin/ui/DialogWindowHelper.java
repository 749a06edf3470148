/*
 * A process-wide singleton. applyWindow looks for the activity behind the window's context and
 * uses that activity's window as the host. For any other window, it copies the host's full-screen
 * flag and system UI visibility before the chosen style applies the requested full-screen mode.
 * initialized tells later readers, such as the icon's layout code, that iconOffset holds a real
 * value.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes plug-in windows follow the game window. Set up on the first applyWindow from the game
 * activity's window: the WindowStyle for this device, and iconOffset, the space the display cutout
 * takes on its edge (0 without a cutout), which the icon keeps clear of.
 */
public class DialogWindowHelper {
    private static final DialogWindowHelper INSTANCE = new DialogWindowHelper();

    public boolean initialized;
    public int iconOffset;
    public WindowStyle windowStyle;

    public static DialogWindowHelper getInstance() {
        return INSTANCE;
    }

    public void applyWindow(Window window, boolean fullScreen) {
        Activity activity = findActivity(window.getContext());
        // When no activity is found, the window is its own host, so the copy step below is
        // skipped.
        Window hostWindow = activity != null ? activity.getWindow() : window;
        if (!initialized) {
            // Android 9 (P) and later get the cutout-aware style; older versions get the default
            // style.
            windowStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new CutoutHelper() : new DefaultWindowHelper();
            // The offset is measured once, from the first window seen, and later windows or
            // rotations never change it.
            iconOffset = windowStyle.hasNotch(hostWindow) ? windowStyle.getNotchHeight(hostWindow) : 0;
            initialized = true;
        }
        if (hostWindow != window) {
            // A full-screen game keeps its status bar hidden while a plug-in window shows.
            if ((hostWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.getDecorView().setSystemUiVisibility(hostWindow.getDecorView().getSystemUiVisibility());
        }
        windowStyle.setFullScreen(window, fullScreen);
    }

    /**
     * A dialog's window context wraps the activity it was built on.
     */
    private static Activity findActivity(Context context) {
        // Wrappers are peeled off until an Activity appears; reaching a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
