/*
 * Gson model for the nb_resource object: a download URL, its md5 and a version string, all plain
 * strings.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class NbZipInfo {

    @SerializedName("md5")
    public String md5;

    @SerializedName("url")
    public String url;

    @SerializedName("nb_version")
    public String version;

    /**
     * Logs under the label NbResource with capitalised names, so log searches should use those
     * labels, not the class name.
     */
    @Override
    public String toString() {
        return "NbResource{"
               + "Md5='" + md5 + '\''
               + ", NbVersion='" + version + '\''
               + ", Url='" + url + '\''
               + '}';
    }

}
