/*
 * Builds and drives the tabbed pages of the main panel through one shared instance held by
 * InstanceHolder. onCreate tears down earlier pages and then adds each page whose config switch is
 * on, in a fixed order and under a numeric key. The keys' insertion order becomes the tab order in
 * pageKeys, and the titles and type ids go into parallel arrays at the same positions. Lifecycle
 * calls from the panel are passed on to the pages, tab clicks go through selectPage, and a
 * notifier listener together with three flags decides which tabs show a red dot.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Creates the pages of the panel and forwards lifecycle events to them
 */
public class PageManager implements Callback<MainDialog> {
    /**
     * Whether the red dot may still show on the news feed, strategy and gift code tabs
     */
    public boolean newsFeedEnabled = true;
    /**
     * Cleared the first time its tab is clicked. onCreate never resets these flags, so on the
     * shared instance the red dot stays off for every later panel.
     */
    public boolean strategyEnabled = true;
    public boolean giftEnabled = true;
    /**
     * Position of the selected tab (-1 before the first selection)
     */
    public int selectedIndex = -1;
    /**
     * Pages by key, in the order they were added
     */
    public LinkedHashMap<Integer, PanelPageCallback> pages = new LinkedHashMap<>();
    /**
     * Page keys in tab order
     */
    public List<Integer> pageKeys = new ArrayList<>();
    /**
     * Tab titles and type ids share a position with pageKeys; six slots fit the six page kinds
     * that onCreate can add.
     */
    public String[] pageTitles = new String[6];
    public int[] pageTypes = new int[6];

    public final PluginConfigHelper settings = AppContext.instance.configHelper;
    public MainDialog pageView;
    /**
     * Registered with the shared notifier in onCreate and removed again in onDestroy.
     */
    public Notifier.Listener pageListener;

    private PageManager() {
    }

    public static class InstanceHolder {
        /**
         * The single shared instance; the private constructor keeps others from being made.
         */
        public final static PageManager instance = new PageManager();
    }

    /**
     * True when at least one gift code is stored; onCreate requires this before it adds the gift
     * code tab or refreshes its dot.
     */
    public boolean hasGiftCodes() {
        return AppContext.instance.preferenceStore.getGiftCodes().size() > 0;
    }

    @Override public void onCreate() {
        // A new panel in another activity rebuilds the pages of this shared presenter; the old
        // pages are destroyed first.
        onDestroy();
        pages.clear();
        // Each page goes in at position pages.size() - 1 after being added. Example: with only the
        // motion player and news feed enabled, motion player gets slot 0 and news feed gets slot
        // 1, even though their keys are 1 and 2.
        if (this.settings.config.openAcceleratorPage) {
            AcceleratorPage accelerator = new AcceleratorPage(this);
            pages.put(0, accelerator);
            this.pageView.addAcceleratorPage(accelerator);
            pageTitles[pages.size() - 1] = "加速器";
            pageTypes[pages.size() - 1] = 0;
        }

        if (this.settings.isMotionPlayerOpen()) {
            MotionPlayerPresenter motionPlayer = new MotionPlayerPresenter(this);
            pages.put(1, motionPlayer);
            this.pageView.addMotionPlayerPage(motionPlayer);
            pageTitles[pages.size() - 1] = "连点器";
            pageTypes[pages.size() - 1] = 1;
        }

        if (this.settings.isClickerOpen()) {
            ClickerPresenter clicker = new ClickerPresenter(this);
            pages.put(4, clicker);
            this.pageView.addClickerPage(clicker);
            pageTitles[pages.size() - 1] = "点击器";
            pageTypes[pages.size() - 1] = 4;
        }

        // The gift code tab also needs at least one stored gift code.
        if (this.settings.isGiftCodeOpen() && hasGiftCodes()) {
            GiftCodePresenter giftCode = new GiftCodePresenter(this);
            pages.put(5, giftCode);
            this.pageView.addGiftcodePage(giftCode);
            pageTitles[pages.size() - 1] = "礼包码";
            pageTypes[pages.size() - 1] = 5;
        }

        if (this.settings.config.openNewsFeedPage) {
            final NewsFeedPresenter newsfeed = new NewsFeedPresenter(this);
            pages.put(2, newsfeed);
            this.pageView.addNewsfeedPage(newsfeed);
            pageTitles[pages.size() - 1] = this.settings.config.newsFeedConfig.moduleName;
            pageTypes[pages.size() - 1] = 2;
        }

        if (this.settings.isStrategyAreaOpen()) {
            StrategyExposureListener strategy = new StrategyExposureListener(this);
            pages.put(3, strategy);
            this.pageView.addStrategyPage(strategy);
            pageTitles[pages.size() - 1] = this.settings.getStrategyAreaName();
            pageTypes[pages.size() - 1] = 3;
        }
        // LinkedHashMap keeps insertion order, so pageKeys follows the tab order built above and
        // not the numeric key order.
        pageKeys.clear();
        pageKeys.addAll(pages.keySet());
        // The pager must be set up before the tabs are bound and the current index is read.
        this.pageView.setupPager();

        this.pageView.bindTabs(pageTitles, pageTypes);
        // Because selectedIndex is set to the pager's current position first, selectPage(0, false)
        // only recolors the tabs and calls no onToggle when the pager is already at 0.
        selectedIndex = this.pageView.getCurrentPageIndex();
        selectPage(0, false);

        for (Callback page : pages.values()) {
            page.onCreate();
        }

        // Update new msg status via notifier
        this.pageListener = new Notifier.Listener() {
            @Override public void onUpdate() {
                // update newsfeed publish status
                if (settings.config.openNewsFeedPage) {
                    // The dots are refreshed for news feed and gift codes only; the strategy dot
                    // is set once below and is not updated by the notifier.
                    pageView.setTabRedDotVisible(indexOfPage(2), isPageAvailable(2));
                }

                if (settings.isGiftCodeOpen() && hasGiftCodes()) {
                    pageView.setTabRedDotVisible(indexOfPage(5), isPageAvailable(5));
                }
            }
        };
        AppContext.instance.notifier.addListener(this.pageListener);

        // newsfeed available indicator
        if (settings.config.openNewsFeedPage) {
            this.pageView.setTabRedDotVisible(indexOfPage(2), this.isPageAvailable(2));
        }

        // strategy available indicator
        if (settings.isStrategyAreaOpen()) {
            this.pageView.setTabRedDotVisible(indexOfPage(3), this.isPageAvailable(3));
        }

        // giftcode available indicator
        if (settings.isGiftCodeOpen() && hasGiftCodes()) {
            this.pageView.setTabRedDotVisible(indexOfPage(5), this.isPageAvailable(5));
        }
    }

    /**
     * Returns true only for keys 2, 3 and 5, and only when that page's flag is still set and the
     * notifier reports it enabled. Example: key 1, or any other key, gives false.
     */
    public final boolean isPageAvailable(int pageId) {
        if (pageId == 2) {
            if (this.newsFeedEnabled == false) {
                return false;
            }
            if (!AppContext.instance.notifier.isEnabled(false, pageId)) {
                return false;
            }
        } else if (pageId == 3) {
            if (this.strategyEnabled == false) {
                return false;
            }
            if (!AppContext.instance.notifier.isEnabled(false, pageId)) {
                return false;
            }
        } else if (pageId == 5) {
            if (this.giftEnabled == false) {
                return false;
            }
            if (!AppContext.instance.notifier.isEnabled(false, pageId)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override public void onPause() {
        for (Callback page : pages.values()) {
            page.onPause();
        }

        // After pausing, each page gets a toggle call saying whether it sits at the selected
        // position, with no smooth scroll.
        for (int i = 0; i < pageKeys.size(); i++) {
            final PanelPageCallback page = pages.get(pageKeys.get(i));
            if (page != null) {
                page.onToggle(i == this.selectedIndex, false);
            }
        }
    }

    @Override public void onStop() {
        for (Callback page : pages.values()) {
            page.onStop();
        }
    }

    @Override public void onDismiss() {
        // Every page is dismissed and then toggled off, whatever tab was selected.
        for (PanelPageCallback page : pages.values()) {
            page.onDismiss();
            page.onToggle(false, false);
        }
    }

    // Handles a tab click: switches the page, hides its red dot and tracks the click
    public void onPageClicked(int index) {
        // The index is a tab position; pageKeys maps it to the page key, and an index outside
        // pageKeys throws.
        final PanelPageCallback page = pages.get(pageKeys.get(index));
        // The strategy page opens in a web view instead of switching tabs
        if (page instanceof StrategyExposureListener) {
            // The strategy tab opens its URL in the shared web view dialog and never calls
            // selectPage, so the selected tab does not change.
            this.strategyEnabled = false;

            String url = this.settings.config.pluginConfig.strategyArea.StrategyAreaUrl;
            WebViewDialog webViewDialog = this.pageView.activityWatcher.getWebViewDialog();
            webViewDialog.showUrl(url, true, true);
        }
        else if (page instanceof NewsFeedPresenter) {
            this.newsFeedEnabled = false;
            selectPage(index, true);
        }
        else if (page instanceof GiftCodePresenter) {
            this.giftEnabled = false;
            this.selectPage(index, true);
        } else {
            this.selectPage(index, true);
        }
        // The clicked tab's dot is hidden for every page type, including those that never show
        // one.
        this.pageView.setTabRedDotVisible(index, false);

        // Track the tab click
        boolean isStrategyPage = this.pageTitles[index].equals(this.settings.getStrategyAreaName());
        boolean isClickerPage = this.pageTitles[index].equals("点击器");
        AnalyticsEvent.AnalyticsEventBuilder event = new AnalyticsEvent.AnalyticsEventBuilder();
        event.name(isStrategyPage ? "攻略专区" :
            this.pageTitles[index]);
        event.event(AnalyticsEvent.EventType.CLICK);
        event.page(this.pageView.activityWatcher.pageHistory.getCurrentPageName());

        AnalyticsParams params = new AnalyticsParams();
        params.put("previous_page", params.wrap(this.pageView.activityWatcher.pageHistory.getPreviousPageName()));
        event.properties.put("content", params);
        if (isStrategyPage) {
            params = new AnalyticsParams();
            params.put("actual_name", params.wrap(this.pageTitles[index]));
            params.put("previous_page", params.wrap(this.pageView.activityWatcher.pageHistory.getPreviousPageName()));
            event.properties.put("content", params);
        } else if (isClickerPage) {
            params = new AnalyticsParams();
            // For the clicker tab, page_type says whether any schemes are stored yet.
            String pageType = AppContext.instance.schemeStore.isEmpty() ? "未创建方案界面" : "已创建方案界面";
            params.put("page_type", params.wrap(pageType));
            params.put("previous_page", params.wrap(this.pageView.activityWatcher.pageHistory.getPreviousPageName()));
            event.properties.put("content", params);
        }
        // The content map always holds previous_page; the strategy and clicker cases replace the
        // map with one that adds their own key.
        AppContext.instance.analyticsTracker.track(event.build(), 0L, false);
    }

    @Override public void onDestroy() {
        for (Callback page : pages.values()) {
            page.onDestroy();
        }
        Notifier notifier = AppContext.instance.notifier;
        // Removes this manager's listener so a later onCreate does not leave two listeners
        // updating the dots.
        List<Notifier.Listener> listeners = notifier.listeners;
        if (listeners != null) {
            listeners.remove(this.pageListener);
        }
    }

    /**
     * When the pager is not yet at the index, this call only moves the pager. Tab colors and page
     * toggles change only on a call made while the pager already shows the index.
     */
    public void selectPage(int index, boolean smoothScroll) {
        int curPageIndex = this.pageView.getCurrentPageIndex();
        // Update tab colors and notify the pages once the pager shows the page
        if (curPageIndex == index) {
            MainDialog view = this.pageView;
            // Hidden tabs keep their color; visible tabs get the opaque color when selected and
            // the half-transparent one otherwise.
            int selectedColor = Color.parseColor("#ff596c84");
            int normalColor = Color.parseColor("#80596c84");
            for (int i = 0; i < view.tabViews.size(); i++) {
                View[] tab = view.tabViews.get(i);
                ViewGroup tabLayout = (ConstraintLayout) tab[0];
                TextView tabTitle = (TextView) tab[1];
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    if (i == index) {
                        tabTitle.setTextColor(selectedColor);
                    } else {
                        tabTitle.setTextColor(normalColor);
                    }
                }
            }

            // Pages are toggled only when the position really changes, so a repeat call for the
            // selected tab just recolors.
            if (curPageIndex != this.selectedIndex) {
                this.selectedIndex = curPageIndex;
                for (int i = 0; i < pageKeys.size(); i++) {
                    PanelPageCallback p = pages.get(pageKeys.get(i));
                    if (p != null) {
                        p.onToggle(i == this.selectedIndex, smoothScroll);
                    }
                }
            }
        } else {
            this.pageView.viewPager.setCurrentItem(index);
        }
    }

    /**
     * Returns the tab position of the page with the given key
     */
    public int indexOfPage(int pageId) {
        // Returns -1 when no page has that key, for example when its config switch is off.
        return pageKeys.indexOf(pageId);
    }
}
