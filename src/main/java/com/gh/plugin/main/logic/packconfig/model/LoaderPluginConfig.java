/*
 * Describes a loader plugin from the pack configuration JSON: its package, version and source,
 * plus a list of local plugin entries. Each entry has its own package, version, source,
 * asynchronous-load flag and priority. Gson fills every field by its serialized name.
 */
package com.gh.plugin.main.logic.packconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoaderPluginConfig {
    @SerializedName("packageName")
    public String packageName; //包名

    @SerializedName("versionName")
    public String versionName; //版本

    @SerializedName("source")
    public String source; //下载地址

    /**
     * Read from the localPlugin key; it stays null when the JSON lacks that key, and toString then
     * prints null.
     */
    @SerializedName("localPlugin")
    public List<LocalPlugin> localPluginList;//本地插件列表

    @Override
    public String toString() {
        return "LoaderPluginConfig{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", source='" + source + '\'' +
                ", localPluginList=" + localPluginList +
                '}';
    }

    public static class LocalPlugin {
        @SerializedName("packageName")
        public String packageName; //本地插件包名

        @SerializedName("versionName")
        public String versionName; //本地插件版本

        @SerializedName("loadAsyn")
        public boolean loadAsyn; //是否异步加载

        @SerializedName("priority")
        public int priority;//本地插件的优先级

        @SerializedName("source")
        public String source;//本地插件的下载地址
    }
}
