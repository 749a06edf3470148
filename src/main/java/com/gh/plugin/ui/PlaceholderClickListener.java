/*
 * On any click, opens the strategy area in the web view dialog. The URL is read from the loaded
 * plugin config at each click, so whatever address is configured at that moment is the one used.
 */
package com.gh.plugin.ui;

import android.view.View;

/**
 * The strategy-area page. The page itself is only a placeholder: a tap on it opens the strategy
 * area (content_area.url) in the web view, as the tab and the floating icon do.
 */
public class PlaceholderClickListener implements View.OnClickListener {
    public StrategyExposureListener handler;

    @Override
    public void onClick(View view) {
        String url = AppContext.instance.configHelper.config.pluginConfig.strategyArea.StrategyAreaUrl;
        AppContext.instance.activityWatcher.getWebViewDialog().showUrl(url, true, true);
    }
}
