/*
 * One fake-play step: an image address and an integer id, both read from JSON.
 */
package com.gh.plugin.main.dialog.fakeplay.bean;

import com.google.gson.annotations.SerializedName;

public class Step {
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("id")
    public int id;
}
