/*
 * Carries the base and modules directory names from the pack configuration JSON, which Gson fills
 * by their serialized names; toString prints null for any unset name.
 */
package com.gh.plugin.main.logic.packconfig.model;

import com.google.gson.annotations.SerializedName;

public class DirConfig {
    @SerializedName("baseDir")
    public String baseDir; //.baseDir目录名称

    @SerializedName("modulesDir")
    public String modulesDir; //.moduleDir目录名称

    @Override
    public String toString() {
        return "DirConfig{" +
                "baseDir='" + baseDir + '\'' +
                ", modulesDir='" + modulesDir + '\'' +
                '}';
    }
}
