/*
 * Gson model for the push_setting object. Most notices come as a boolean switch paired with text:
 * crush_alert with crush_alert_content, suggest_tips with suggest_tips_content, and
 * emergency_status with an id, title and URL. The rest are standalone switches for install, update
 * and logo notices. It holds data only, and toString prints every field.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class NotificationConfig {


    /**
     * The switch and its content string are separate keys, so the switch can be true while the
     * content is null.
     */
    @SerializedName("crush_alert")
    public boolean crushAlertNotification;

    @SerializedName("crush_alert_content")
    public String crushAlertContent;

    @SerializedName("emergency_news_id")
    public String emergencyNewsId;

    @SerializedName("emergency_news_title")
    public String emergencyNewsTitle;

    @SerializedName("emergency_news_url")
    public String emergencyNewsUrl;

    /**
     * Pairs with the three emergency_news fields above; none are checked for consistency here.
     */
    @SerializedName("emergency_status")
    public boolean emergencyNotification;

    @SerializedName("ghassist_install")
    public boolean ghzsAppInstallNotification;

    /**
     * Two distinct update flags: plugin_update_pop_ups becomes pluginAppUpdatePrompt, while
     * update_tips becomes pluginAppUpdateNotification further down.
     */
    @SerializedName("plugin_update_pop_ups")
    public boolean pluginAppUpdatePrompt;

    @SerializedName("suggest_tips")
    public boolean warmPrompt;

    @SerializedName("suggest_tips_content")
    public String warmPromptContent;

    @SerializedName("update_tips")
    public boolean pluginAppUpdateNotification;

    @SerializedName("gh_logo")
    public boolean ghLogoNotification;

    @Override
    public String toString() {
        return "NotificationConfig{"
               + "crushAlertNotification=" + crushAlertNotification
               + ", crushAlertContent='" + crushAlertContent + '\''
               + ", emergencyNewsId='" + emergencyNewsId + '\''
               + ", emergencyNewsTitle='" + emergencyNewsTitle + '\''
               + ", emergencyNewsUrl='" + emergencyNewsUrl + '\''
               + ", emergencyNotification=" + emergencyNotification
               + ", ghzsAppInstallNotification=" + ghzsAppInstallNotification
               + ", pluginAppUpdatePrompt=" + pluginAppUpdatePrompt
               + ", warmPrompt=" + warmPrompt
               + ", warmPromptContent='" + warmPromptContent + '\''
               + ", pluginAppUpdateNotification=" + pluginAppUpdateNotification
               + ", ghLogoNotification=" + ghLogoNotification
               + '}';
    }

}
