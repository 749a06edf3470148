package com.gh.plugin.ui;

/**
 * Opens the news feed page (2) first, then the gift code page (5), which needs both the setting
 * and available codes.
 */
public class NewsFeedOpener implements PageLoader.Listener {

    public final PageManager host;

    public NewsFeedOpener(PageManager host) {
        this.host = host;
    }

    @Override
    public void openStartPages() {
        // news feed page
        if(host.settings.config.openNewsFeedPage){
            host.pageView.showPage(
                    host.indexOfPage(2),
                    host.isPageAvailable(2)
            );
        }
        // gift code page
        if(host.settings.isGiftCodeOpen() && host.hasGiftCodes()){
            host.pageView.showPage(
                    host.indexOfPage(5),
                    host.isPageAvailable(5)
            );
        }
    }

}
