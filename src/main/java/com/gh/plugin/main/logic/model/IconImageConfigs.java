/*
 * Gson model for four logo images, each given as a URL plus an md5 string from a matching _md5
 * key: the main logo, then top, right and left welt variants. It has no logic. Nothing here
 * downloads an image or compares a hash; that pairing is left to callers. toString lists all eight
 * strings.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class IconImageConfigs {

    @SerializedName("gh_logo")
    public String iconImageUrl;

    /**
     * The md5 sits beside its URL from the sibling key gh_logo_md5; each welt image follows the
     * same url and md5 pattern.
     */
    @SerializedName("gh_logo_md5")
    public String iconImageMd5;

    @SerializedName("top_welt_logo")
    public String topWeltImageUrl;

    @SerializedName("top_welt_logo_md5")
    public String topWeltImageMd5;

    @SerializedName("right_welt_logo")
    public String rightWeltImageUrl;

    @SerializedName("right_welt_logo_md5")
    public String rightWeltImageMd5;

    @SerializedName("left_welt_logo")
    public String leftWeltImageUrl;

    @SerializedName("left_welt_logo_md5")
    public String leftWeltImageMd5;

    @Override
    public String toString() {
        return "IconImageConfigs{"
               + "iconImageUrl='" + iconImageUrl + '\''
               + ", iconImageMd5='" + iconImageMd5 + '\''
               + ", topWeltImageUrl='" + topWeltImageUrl + '\''
               + ", topWeltImageMd5='" + topWeltImageMd5 + '\''
               + ", rightWeltImageUrl='" + rightWeltImageUrl + '\''
               + ", rightWeltImageMd5='" + rightWeltImageMd5 + '\''
               + ", leftWeltImageUrl='" + leftWeltImageUrl + '\''
               + ", leftWeltImageMd5='" + leftWeltImageMd5 + '\''
               + '}';
    }

}
