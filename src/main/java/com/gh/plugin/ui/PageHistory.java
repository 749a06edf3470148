/*
 * Keeps an ordered list of visited Page values, newest last, and turns its last two entries into
 * the labels that analytics sends. An empty history or a null page gives "" rather than null.
 * isTransitionPage scans the same list backwards to tell which of the two motion-player entry
 * pages was seen most recently.
 */
package com.gh.plugin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the user has seen, oldest first; analytics reports the current and the previous one.
 */
public class PageHistory {
    /**
     * Each constant carries its display label, which getName returns and which ends up in the
     * reported page names.
     */
    public enum Page {
        ICON("悬浮窗"),
        WEBVIEW("网页"),
        KNOWLEDGE_CONTEST_CHEATING("答题助手"),
        ACC_FEEDBACK("加速器反馈"),
        MOTION_PLAYER_FEEDBACK("连点器反馈"),
        MAIN_ACC("加速器页面"),
        MAIN_MOTION_PLAYER("连点器页面"),
        MAIN_CLICK("点击器页面"),
        MAIN_GIFTCODE("礼包码页面"),
        MAIN_NEWSFEED("资讯页面"),
        MAIN_STRATEGYAREA("攻略专区页面"),
        MAIN_MOTION_PLAYER_GUIDANCE("连点器过渡页面"),
        MOTION_PLAYER_LIST("连点器方案列表"),
        MOTION_PLAYER_INTRODUCTION("连点器介绍"),
        MOTION_PLAYER_SETTING("连点器方案设置"),
        MOTION_PLAYER_SAVE("连点器保存");

        private final String name;

        Page(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public final List<Page> pages = new ArrayList<>();

    public static String getPageName(Page page) {
        return page != null ? page.getName() : "";
    }

    public Page getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public String getCurrentPageName() {
        return getPageName(getCurrentPage());
    }

    public String getPreviousPageName() {
        // A history of one page has no previous page and yields "".
        return pages.size() < 2 ? "" : getPageName(pages.get(pages.size() - 2));
    }

    /**
     * True when the motion-player page seen last is its transition (guidance) page rather than
     * the list.
     */
    public boolean isTransitionPage() {
        // Pages other than the two motion-player pages are passed over. For
        // [MAIN_MOTION_PLAYER_GUIDANCE, MOTION_PLAYER_SETTING, ICON], the scan skips ICON and the
        // setting page and returns true.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            if (page == Page.MAIN_MOTION_PLAYER_GUIDANCE) {
                return true;
            }
            if (page == Page.MAIN_MOTION_PLAYER) {
                return false;
            }
        }
        return false;
    }
}
