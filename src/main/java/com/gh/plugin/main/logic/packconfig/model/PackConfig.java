/*
 * Gathers the whole pack configuration: guild info, identifiers, channel, version and platform
 * strings, plus the directory, loader plugin, main plugin and window type sections. Gson can fill
 * it from JSON by the serialized names. The constructor instead builds it from a flat string map.
 * It sets only the guild, ids, channel, platform and version, clears the directory and loader
 * sections, and starts an empty MainPluginConfig. The constructor leaves packToolVersion and
 * dialogWinTypeConfig null.
 */
package com.gh.plugin.main.logic.packconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PackConfig {
    @SerializedName("guild")
    public GameGuild gameGuild;

    @SerializedName("gameId")
    public String gameId;

    @SerializedName("pluginId")
    public String pluginId;

    @SerializedName("toolVersion")
    public String packToolVersion;

    @SerializedName("channel")
    public String pluginAppChannel;

    @SerializedName("version")
    public String appVersion;

    @SerializedName("platform")
    public String pluginAppPlatform;

    @SerializedName("dirConfig")
    public
    DirConfig dirConfig;

    @SerializedName("loaderPluginConfig")
    public
    LoaderPluginConfig loaderPluginConfig;

    @SerializedName("mainPluginConfig")
    public
    MainPluginConfig mainPluginConfig;

    @SerializedName("dialogWinTypeConfig")
    public
    DialogWinTypeConfig dialogWinTypeConfig;

    public PackConfig(Map<String, String> mObjMap) {
        // The map must hold a gonghui entry, because equals is called on it directly and a missing
        // key throws NullPointerException. The value GONGHUINAME means no guild and gives a
        // non-union guild with an empty name. Any other value, such as "abc", becomes a union
        // guild named abc.
        if (mObjMap.get("gonghui").equals("GONGHUINAME")) {
            gameGuild = new GameGuild(false, "");
        } else {
            gameGuild = new GameGuild(true, mObjMap.get("gonghui"));
        }

        gameId = mObjMap.get("game_id");
        pluginId = mObjMap.get("plugin_id");
        pluginAppChannel = mObjMap.get("channel");
        pluginAppPlatform = mObjMap.get("platform");
        appVersion = mObjMap.get("version");
        dirConfig = null;
        loaderPluginConfig = null;
        mainPluginConfig = new MainPluginConfig();
    }

    public class GameGuild {
        @SerializedName("isUnion")
        public boolean is_union;

        @SerializedName("name")
        public String name = "";

        public GameGuild(boolean is_union, String name) {
            this.is_union = is_union;
            this.name = name;
        }

        @Override
        public String toString() {
            return "GameGuild{" +
                    "is_union=" + is_union +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PackConfig{" +
                "gameGuild=" + gameGuild +
                ", gameId='" + gameId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", packToolVersion='" + packToolVersion + '\'' +
                ", pluginAppChannel='" + pluginAppChannel + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", pluginAppPlatform='" + pluginAppPlatform + '\'' +
                ", dirConfig=" + dirConfig +
                ", loaderPluginConfig=" + loaderPluginConfig +
                ", mainPluginConfig=" + mainPluginConfig +
                ", dialogWinTypeConfig=" + dialogWinTypeConfig +
                '}';
    }
}
