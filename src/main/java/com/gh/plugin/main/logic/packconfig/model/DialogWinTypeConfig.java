/*
 * Holds two Android window types and a type value read from JSON through Gson's serialized names;
 * when a key is absent, the window types keep their application panel and sub-panel defaults.
 */
package com.gh.plugin.main.logic.packconfig.model;

import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;

public class DialogWinTypeConfig {
    @SerializedName("type")
    public int type;
    @SerializedName("first_type")
    public int first_type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    @SerializedName("second_type")
    public int second_type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

    @Override
    public String toString() {
        // The type field is left out of this text.
        return "DialogWinTypeConfig{" +
                "first_type= '" + first_type +
                '\'' +
                ", second_type= '" + second_type +
                '}';
    }
}
