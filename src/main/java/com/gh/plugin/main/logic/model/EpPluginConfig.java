/*
 * Root Gson model for the plugin configuration JSON. Parsing it builds the whole tree in one pass:
 * the nested keys fill AccConfig, NbZipInfo, NewsFeedConfig, PluginConfig, NotificationConfig,
 * OtherApi and IconImageConfigs instances, and the remaining keys fill page switches and update
 * prompts. toString calls each nested object's toString, so one call logs the full tree.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class EpPluginConfig {

    @SerializedName("game_id")
    public String gameId;

    /**
     * Null whenever speed_setting is missing, like every nested object here, so readers must check
     * it before reaching into AccConfig.
     */
    @SerializedName("speed_setting")
    public AccConfig accConfig;

    @SerializedName("force_update")
    public boolean nbZipForceUpdate;

    /**
     * This md5 comes from the top-level nb_md5 key and is a separate value from nbZipInfo.md5; the
     * code never checks that the two agree.
     */
    @SerializedName("nb_md5")
    public String nbZipMd5;

    @SerializedName("nb_resource")
    public NbZipInfo nbZipInfo;

    @SerializedName("debug_mode")
    public boolean openDebugMode;

    @SerializedName("raiders")
    public boolean openNewsFeedPage;

    @SerializedName("accelerator")
    public boolean openAcceleratorPage;

    /**
     * Prompt text for the force_update flag above; toast_update_tips plays the same role for
     * toast_update.
     */
    @SerializedName("force_update_tips")
    public String nbZipForceUpdatePromptContent;

    @SerializedName("toast_update")
    public boolean nbZipOptionalUpdate;

    @SerializedName("toast_update_tips")
    public String nbZipOptionalUpdatePromptContent;

    @SerializedName("raiders_setting")
    public NewsFeedConfig newsFeedConfig;

    @SerializedName("plugin_setting")
    public PluginConfig pluginConfig;

    @SerializedName("push_setting")
    public NotificationConfig notificationConfig;

    @SerializedName("other_api")
    public OtherApi otherApi;

    @SerializedName("logos")
    public IconImageConfigs iconImageConfigs;

    /**
     * Fields print in a different order from their declaration; a null nested object prints as
     * null, not as an empty braces block.
     */
    @Override
    public String toString() {
        return "EpPluginConfig{"
               + "gameId='" + gameId + '\''
               + ", nbZipMd5='" + nbZipMd5 + '\''
               + ", openDebugMode=" + openDebugMode
               + ", openAcceleratorPage=" + openAcceleratorPage
               + ", nbZipForceUpdate=" + nbZipForceUpdate
               + ", nbZipForceUpdatePromptContent='" + nbZipForceUpdatePromptContent + '\''
               + ", nbZipOptionalUpdate=" + nbZipOptionalUpdate
               + ", nbZipOptionalUpdatePromptContent='" + nbZipOptionalUpdatePromptContent + '\''
               + ", nbZipInfo=" + nbZipInfo
               + ", pluginConfig=" + pluginConfig
               + ", notificationConfig=" + notificationConfig
               + ", openNewsFeedPage=" + openNewsFeedPage
               + ", newsFeedConfig=" + newsFeedConfig
               + ", accConfig=" + accConfig
               + ", otherApi=" + otherApi
               + ", iconImageConfigs=" + iconImageConfigs
               + '}';
    }

}
