/*
 * On each notifier update, refreshes the tab red dots of pages 2 and 5 in the page view, showing a
 * dot exactly when isPageAvailable is true for that page. A page whose gate is closed keeps
 * whatever dot state it had before.
 */
package com.gh.plugin.ui;

/**
 * Updates the red dots of the news feed tab (2) first, then of the gift code tab (5), which needs
 * both the setting and available codes.
 */
public class TabRedDotUpdater implements Notifier.Listener {

    public final PageManager host;

    public TabRedDotUpdater(PageManager host) {
        this.host = host;
    }

    @Override
    public void onUpdate() {
        // news feed page
        if(host.settings.config.openNewsFeedPage){
            host.pageView.setTabRedDotVisible(
                    host.indexOfPage(2),
                    host.isPageAvailable(2)
            );
        }
        // gift code page
        if(host.settings.isGiftCodeOpen() && host.hasGiftCodes()){
            host.pageView.setTabRedDotVisible(
                    host.indexOfPage(5),
                    host.isPageAvailable(5)
            );
        }
    }

}
