/*
 * Holds one fake-play entry mapped from JSON: a title, a description, two addresses, a time
 * interval kept as text, an id and an ordered list of image steps.
 */
package com.gh.plugin.main.dialog.fakeplay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayConfig {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String url;
    @SerializedName("startImgUrl")
    public String startImgUrl;
    @SerializedName("timeInterval")
    public String timeInterval;
    @SerializedName("_id")
    public String id;
    @SerializedName("steps")
    public ArrayList<Step> steps;

    /**
     * Has no serialized name, so Gson matches it by its field name; it starts at -1, and toString
     * prints it under the label pos.
     */
    public int position = -1;

    @Override
    public String toString() {
        return "Datum{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", startImgUrl='" + startImgUrl + '\'' +
                ", timeInterval='" + timeInterval + '\'' +
                ", pos=" + position +
                ", steps=" + steps +
                '}';
    }
}
