/*
 * Both checks read shared app state at call time, so they reflect the current orientation and the
 * most recently loaded pack config.
 */
package com.gh.plugin.ui;

import android.content.res.Configuration;

import com.gh.plugin.main.logic.packconfig.model.PackConfig;

/**
 * Screen facts the floating windows place themselves by.
 */
public class DisplayHelper {

    public boolean isLandscape() {
        return AppContext.instance.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Packs with the NetEase skin keep the icon at its fixed landscape spot instead of the saved
     * position.
     */
    public boolean isFixedPosition() {
        PackConfig packConfig = AppContext.instance.packConfig;
        // A missing pack config or a missing main plugin section counts as not fixed.
        return packConfig != null && packConfig.mainPluginConfig != null
                && packConfig.mainPluginConfig.isNeteaseSkin;
    }
}
