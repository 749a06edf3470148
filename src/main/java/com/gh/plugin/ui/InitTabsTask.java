/*
 * Rebuilds the tab pages of the shared PageManager from scratch when run by a TaskScheduler. It
 * dismisses the page view, destroys and clears old pages, then adds one presenter per enabled
 * feature under a fixed key. Each presenter's title and type go at the next tab index. After the
 * pager and tabs are bound, it selects the first page, calls onCreate on each presenter, registers
 * a red-dot listener with the app notifier and sets initial red dots. It always returns null.
 */
package com.gh.plugin.ui;

public class InitTabsTask implements Task<Void, Object>  {

    public InitTabsTask(TabsInitializer initializer) {}

    @Override
    public Object then(TaskScheduler<Void> task) {
        PageManager manager = PageManager.InstanceHolder.instance;
        // remove all at first
        if (manager.pageView.isShowing()) {
            manager.pageView.dismiss();
        }
        // pages must be empty here, because each block writes its title and type at index
        // pages.size() - 1 right after adding. The old pages are destroyed first.
        manager.pageView.pageViews.clear();
        manager.onDestroy();
        manager.pages.clear();

        if (manager.settings.config.openAcceleratorPage) {
            AcceleratorPage pagePresenter = new AcceleratorPage(manager);
            manager.pages.put(0, pagePresenter);
            manager.pageView.addAcceleratorPage(pagePresenter);
            // The tab index comes from the map size after insertion. With only this page and the
            // news feed enabled, this page takes index 0 and the news feed index 1.
            manager.pageTitles[manager.pages.size() - 1] = "\u52a0\u901f\u5668";
            manager.pageTypes[manager.pages.size() - 1] = 0;
        }

        if (manager.settings.isMotionPlayerOpen()) {
            MotionPlayerPresenter mpp = new MotionPlayerPresenter(manager);
            manager.pages.put(1, mpp);
            manager.pageView.addMotionPlayerPage(mpp);
            manager.pageTitles[manager.pages.size() - 1] = "\u8fde\u70b9\u5668";
            manager.pageTypes[manager.pages.size() - 1] = 1;
        }

        if (manager.settings.isClickerOpen()) {
            ClickerPresenter clicker = new ClickerPresenter(manager);
            manager.pages.put(4, clicker);
            manager.pageView.addClickerPage(clicker);
            manager.pageTitles[manager.pages.size() - 1] = "\u70b9\u51fb\u5668";
            manager.pageTypes[manager.pages.size() - 1] = 4;
        }

        // The gift code tab also needs existing codes; the same two checks gate its red dot below.
        if (manager.settings.isGiftCodeOpen() && manager.hasGiftCodes()) {
            GiftCodePresenter presenter = new GiftCodePresenter(manager);
            manager.pages.put(5, presenter);
            manager.pageView.addGiftcodePage(presenter);
            manager.pageTitles[manager.pages.size() - 1] = "\u793c\u5305\u7801";
            manager.pageTypes[manager.pages.size() - 1] = 5;
        }

        // Keys are inserted in the order 0, 1, 4, 5, 2, 3, so a page's key and its tab index can
        // differ.
        if (manager.settings.config.openNewsFeedPage) {
            NewsFeedPresenter strategyNews = new NewsFeedPresenter(manager);
            manager.pages.put(2, strategyNews);
            manager.pageView.addNewsfeedPage(strategyNews);
            manager.pageTitles[manager.pages.size() - 1] = manager.settings.config.newsFeedConfig.moduleName;
            manager.pageTypes[manager.pages.size() - 1] = 2;
        }

        if (manager.settings.isStrategyAreaOpen()) {
            StrategyExposureListener strategy = new StrategyExposureListener(manager);
            manager.pages.put(3, strategy);
            manager.pageView.addStrategyPage(strategy);
            manager.pageTitles[manager.pages.size() - 1] = manager.settings.getStrategyAreaName();
            manager.pageTypes[manager.pages.size() - 1] = 3;
        }

        manager.pageKeys.clear();
        // pageKeys is refilled from the rebuilt map, so it holds no keys of destroyed pages.
        manager.pageKeys.addAll(manager.pages.keySet());

        manager.pageView.setupPager();
        manager.pageView.bindTabs(manager.pageTitles, manager.pageTypes);

        manager.selectedIndex = manager.pageView.getCurrentPageIndex();
        manager.selectPage(0, false);

        // Presenters get onCreate only after setupPager and bindTabs have run.
        for (Callback presenter : manager.pages.values()) {
            presenter.onCreate();
        }

        manager.pageListener = new TabRedDotUpdater(manager);
        AppContext.instance.notifier.addListener(manager.pageListener);
        if (manager.settings.config.openNewsFeedPage) {
            // Initial red dots are set only for the news feed, strategy and gift code tabs, and
            // only under the same conditions that created those tabs.
            manager.pageView.setTabRedDotVisible(manager.indexOfPage(2), manager.isPageAvailable(2));
        }
        if (manager.settings.isStrategyAreaOpen()) {
            manager.pageView.setTabRedDotVisible(manager.indexOfPage(3), manager.isPageAvailable(3));
        }
        if (manager.settings.isGiftCodeOpen() && manager.hasGiftCodes()) {
            manager.pageView.setTabRedDotVisible(manager.indexOfPage(5), manager.isPageAvailable(5));
        }
        return null;
    }

}
