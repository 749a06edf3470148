/*
 * Gson model for the plugin_setting object. It holds page and feature switches, gift code and
 * clicker URLs, a version string, and a nested StrategyArea made of a URL, display text and an
 * on_off switch. Every field is public and mutable, and nothing here validates or defaults a
 * value; an absent key leaves the Java default.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class PluginConfig {

    @SerializedName("exit_plugin")
    public boolean fakeCrushPluginApp;

    @SerializedName("feedback")
    public boolean openFeedbackPage;

    @SerializedName("motion_player")
    public boolean openMotionPlayer;

    @SerializedName("plugin_icon")
    public boolean openPluginIcon;

    /**
     * Null when content_area is absent, so check it before reading strategyArea.openStrategyArea.
     */
    @SerializedName("content_area")
    public StrategyArea strategyArea;

    /**
     * The notifi_version key is stored as strategyVersion and kept as a string, so any comparison
     * between versions is left to callers.
     */
    @SerializedName("notifi_version")
    public String strategyVersion;

    @SerializedName("click_player")
    public boolean openClicker;

    @SerializedName("libao_setting")
    public boolean openGiftCode;

    /**
     * Field name starts with a capital letter yet is a normal instance field bound to libao_url.
     */
    @SerializedName("libao_url")
    public String GiftCodeUrl;

    @SerializedName("iqoo_setting")
    public boolean openIQOOMode;

    @SerializedName("click_player_helper")
    public String clickerIntroduceVideoUrl;

    /**
     * Labels the output PluginSetting and uses key-like names such as ExitPlugin, which differ
     * from the field names.
     */
    @Override
    public String toString() {
        return "PluginSetting{"
               + "ExitPlugin=" + fakeCrushPluginApp
               + ", Feedback=" + openFeedbackPage
               + ", MotionPlayer=" + openMotionPlayer
               + ", PluginIcon=" + openPluginIcon
               + ", strategyArea = " + strategyArea
               + ", strategyVersion = " + strategyVersion
               + ", Clicker = " + openClicker
               + ", openGiftCode = " + openGiftCode
               + ", GiftCodeUrl = " + GiftCodeUrl
               + ", openIQOOMode = " + openIQOOMode
               + ", clickerIntroduceVideoUrl = " + clickerIntroduceVideoUrl
               + '}';
    }

    /**
     * Display data for the content area; toString sits above the fields but prints all three of
     * them.
     */
    public static class StrategyArea {
        @Override
        public String toString() {
            return "StrategyArea{"
                   + "StrategyAreaUrl='" + StrategyAreaUrl + '\''
                   + ", StrategyAreaName='" + StrategyAreaName + '\''
                   + ", openStrategyArea=" + openStrategyArea
                   + "}";
        }

        @SerializedName("url")
        public String StrategyAreaUrl;

        @SerializedName("text")
        public String StrategyAreaName;

        /**
         * The on_off key is read as a boolean, so a JSON value of 1 or "on" fails to parse.
         */
        @SerializedName("on_off")
        public boolean openStrategyArea;
    }
}
