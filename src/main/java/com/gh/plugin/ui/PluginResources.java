/*
 * Wraps a Context together with its Resources and a LayoutInflater, all taken once in the
 * constructor. Any runtime failure during layout inflation is turned into the checked
 * ResourceErrors.InflateException, which names the layout id in hex. It also converts dp to pixels
 * using the display density.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The plug-in's resources and layouts. One instance is shared by all dialogs (ActivityWatcher
 * holds it); a dialog built with null takes that one.
 */
public class PluginResources {
    public final Context context;
    public final Resources resources;
    public final LayoutInflater layoutInflater;

    public PluginResources(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The flag is true for the panel layouts and false for the small floating windows (the icon
     * and the answer box); inflation itself is the same for both.
     */
    public View inflateView(boolean panel, int layoutId) throws ResourceErrors.InflateException {
        // Inflates without a parent, so the root view's layout_ attributes are not applied and the
        // caller must supply layout params when adding the view.
        return inflateView(panel, layoutId, null, false);
    }

    public View inflateView(boolean panel, int layoutId, ViewGroup parent, boolean attachToRoot)
            throws ResourceErrors.InflateException {
        try {
            return layoutInflater.inflate(layoutId, parent, attachToRoot);
        } catch (RuntimeException e) {
            // A missing layout (Resources.NotFoundException) or a broken one (InflateException).
            throw new ResourceErrors.InflateException("cannot inflate layout 0x" + Integer.toHexString(layoutId), e);
        }
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.75 gives 11.
     */
    public int dpToPx(float dp) {
        // Math.round rounds halves up, so 1dp at density 1.5 gives 2.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
