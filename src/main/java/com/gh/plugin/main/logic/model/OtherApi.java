/*
 * Gson model for the other_api object: three URL strings taken as given, with no validation.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class OtherApi {

    @SerializedName("ghzs_download_url")
    public String ghzsAppDownloadUrl;

    /**
     * The key plugin_update_url lands in a field named pluginAppDigestUrl, so a search by JSON key
     * finds only this annotation.
     */
    @SerializedName("plugin_update_url")
    public String pluginAppDigestUrl;

    @SerializedName("ghzs_home")
    public String ghzsOfficeWebPageUrl;

    @Override
    public String toString() {
        return "OtherApi{"
               + "pluginAppDigestUrl='" + pluginAppDigestUrl + '\''
               + ", ghzsAppDownloadUrl='" + ghzsAppDownloadUrl + '\''
               + ", ghzsOfficeWebPageUrl='" + ghzsOfficeWebPageUrl + '\''
               + '}';
    }
}
