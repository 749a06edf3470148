/*
 * Supplies the EpPluginConfig in three ways: getUrl builds the address to fetch from the pack
 * config, saveCache stores a fetched body as text in the preference store, and getCached parses
 * that text back. getDefault parses DEFAULT_CONFIG for when neither source gives a config.
 * CACHE_KEY is the only state shared between saveCache and getCached. Nothing parses the body at
 * save time, so a body that does not parse is found only when getCached returns null.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.logic.model.EpPluginConfig;
import com.gh.plugin.main.logic.packconfig.model.MainPluginConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the plugin config comes from: the pack's pluginConfigUrl, the copy of the last one
 * fetched (kept in the settings store), or the built-in default.
 */
public class ConfigFetcher {
    /**
     * Preference key that saveCache writes the body under and getCached reads it from.
     */
    public static final String CACHE_KEY = "pluginConfigCache";

    /**
     * Every switch off and every URL empty, with the sections setConfig and the screens read
     * present, so the plug-in runs (icon only) until a real config arrives.
     */
    public static final String DEFAULT_CONFIG = "{"
            + "\"game_id\":\"\",\"debug_mode\":false,\"raiders\":false,\"accelerator\":false,"
            + "\"force_update\":false,\"toast_update\":false,\"nb_md5\":\"\","
            + "\"speed_setting\":{\"accelerate_cache\":false,\"accelerate_setting\":false,\"auto_reset\":false,"
            + "\"exit_time\":-1,\"reset_time\":-1,\"relation\":\"or\",\"hide_icon\":false,\"welt\":true,"
            + "\"speed_mode\":\"normal_speed\",\"ui_setting\":\"default\",\"min_speed\":1,"
            + "\"max_speed_before_unlock\":5,\"max_speed_after_unlock\":10,\"min_rate\":1,"
            + "\"max_rate_before_unlock\":41,\"max_rate_after_unlock\":91,\"unlock_global\":false,"
            + "\"unlock_limit\":false,\"retard\":0.5,\"retard_rate\":0.5},"
            + "\"raiders_setting\":{\"module_name\":\"\",\"article_list\":false,\"article_url\":\"\","
            + "\"article_details_url\":\"\",\"page\":1,\"page_size\":10,\"function_list\":[]},"
            + "\"plugin_setting\":{\"exit_plugin\":false,\"feedback\":false,\"motion_player\":false,"
            + "\"plugin_icon\":true,\"content_area\":{\"url\":\"\",\"text\":\"\",\"on_off\":false},"
            + "\"notifi_version\":0,\"click_player\":false,\"libao_setting\":false,\"libao_url\":\"\","
            + "\"iqoo_setting\":false,\"click_player_helper\":\"\"},"
            + "\"push_setting\":{\"crush_alert\":false,\"crush_alert_content\":\"\",\"emergency_status\":false,"
            + "\"emergency_news_id\":\"\",\"emergency_news_title\":\"\",\"emergency_news_url\":\"\","
            + "\"ghassist_install\":false,\"plugin_update_pop_ups\":false,\"suggest_tips\":false,"
            + "\"suggest_tips_content\":\"\",\"update_tips\":false,\"gh_logo\":false},"
            + "\"other_api\":{\"ghzs_download_url\":\"\",\"plugin_update_url\":\"\",\"ghzs_home\":\"\"},"
            + "\"logos\":{\"gh_logo\":\"\",\"gh_logo_md5\":\"\",\"top_welt_logo\":\"\",\"top_welt_logo_md5\":\"\","
            + "\"right_welt_logo\":\"\",\"right_welt_logo_md5\":\"\",\"left_welt_logo\":\"\",\"left_welt_logo_md5\":\"\"}"
            + "}";

    /**
     * pluginConfigUrl with ${baseUrl} filled in from the pack config.
     */
    public String getUrl() {
        MainPluginConfig config = AppContext.instance.packConfig.mainPluginConfig;
        // String.replace swaps every occurrence: baseUrl "B" with pluginConfigUrl "${baseUrl}/cfg"
        // gives "B/cfg".
        return config.pluginConfigUrl.replace("${baseUrl}", config.baseUrl);
    }

    /**
     * The config fetched last time, or null if none was saved or it no longer parses.
     */
    public EpPluginConfig getCached() {
        String json = AppContext.instance.preferenceStore.getStore().getString(CACHE_KEY, null);
        if (json == null) {
            // Nothing has been saved under the key yet.
            return null;
        }
        try {
            // A cached body that Gson cannot parse gives null, the same as having no cache.
            return new Gson().fromJson(json, EpPluginConfig.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public EpPluginConfig getDefault() {
        // Parsed afresh on each call, so every caller gets its own object to change.
        return new Gson().fromJson(DEFAULT_CONFIG, EpPluginConfig.class);
    }

    /**
     * Keeps the fetched body for getCached.
     */
    public void saveCache(InputStream body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // Reads until read returns -1; the stream is not closed here, so the caller still owns it.
        while ((len = body.read(buf)) > -1) {
            out.write(buf, 0, len);
        }
        // Decoded once from all the bytes, so a UTF-8 character split across two 1024-byte reads
        // stays whole.
        AppContext.instance.preferenceStore.getStore().putString(CACHE_KEY, out.toString("UTF-8"));
    }
}
