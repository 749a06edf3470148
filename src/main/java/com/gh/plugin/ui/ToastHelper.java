/*
 * Wraps a system Toast built on the game activity with a duration bucket. makeText only builds the
 * toast, so the caller must show popup.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short message over the game, shown on the game's activity.
 */
public class ToastHelper {
    public final Toast popup;

    public ToastHelper(Toast popup) {
        this.popup = popup;
    }

    /**
     * The system toast knows two durations: up to 2000 ms the short one, above it the long one
     * (3.5 s).
     */
    public static ToastHelper makeText(Activity activity, PluginResources resources, String text, long durationMs) {
        // Example: 2000 ms gives LENGTH_SHORT and 2001 ms gives LENGTH_LONG.
        int duration = durationMs > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new ToastHelper(Toast.makeText(activity, text, duration));
    }
}
