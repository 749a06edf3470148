/*
 * Holds the main plugin settings from the pack configuration JSON: package and version, several
 * download and service addresses, mode flags, a native detection interval and an optional activity
 * attach section. Gson fills each field by its serialized name and leaves fields with missing keys
 * at their initial values. PackConfig's constructor creates an empty instance, so there every
 * string starts null and nativeDetectTime starts at 100.
 */
package com.gh.plugin.main.logic.packconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainPluginConfig {
    @SerializedName("packageName")
    public String packageName; //mainPlugin包名

    @SerializedName("versionName")
    public String versionName; //mainPlugin的版本

    @SerializedName("apkSource")
    public String apkSource; //mainPlugin的下载地址

    @SerializedName("configSource")
    public String configSource; //mainPluginConfig的下载地址

    @SerializedName("baseUrl")
    public String baseUrl;

    @SerializedName("nbZipUrl")
    public String nbZipUrl;

    @SerializedName("pluginConfigUrl")
    public String pluginConfigUrl;

    @SerializedName("networkTimeUrl")
    public String networkTimeUrl; //网络时间的地址

    @SerializedName("stealthMode")
    public boolean stealthMode; //是否使用隐身模式

    /**
     * Stays 100 when the JSON omits the key, because Gson builds the object through its
     * no-argument constructor and overwrites only the keys it finds.
     */
    @SerializedName("nativeDetectTime")
    public int nativeDetectTime = 100; //native检测的间隔时间

    @SerializedName("attachActivityConfig")
    public AttachActivityConfig attachActivityConfig;

    @SerializedName("isNeteaseSkin")
    public boolean isNeteaseSkin; //是否使用网易皮肤

    /**
     * A non-static inner class, so each instance belongs to an enclosing MainPluginConfig;
     * attachClassName lists activity class names as strings.
     */
    public class AttachActivityConfig {
        @SerializedName("mode")
        public int mode; //挂载模式
        @SerializedName("attachClassName")
        public List<String> attachClassName; //挂载的activity列表
    }


    @Override
    public String toString() {
        return "MainPluginConfig{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", apkSource='" + apkSource + '\'' +
                ", configSource='" + configSource + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", nbZipUrl='" + nbZipUrl + '\'' +
                ", pluginConfigUrl='" + pluginConfigUrl + '\'' +
                ", networkTimeUrl='" + networkTimeUrl + '\'' +
                ", stealthMode=" + stealthMode + '\'' +
                ", AttachActivityConfig=" + attachActivityConfig + '\'' +
                ", isNeteaseSkin=" + isNeteaseSkin + '\'' +
                '}';
    }
}
