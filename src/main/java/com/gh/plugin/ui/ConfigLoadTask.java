/*
 * Every failure ends quietly with a null result and leaves the current config untouched: a failed
 * HTTP status, a missing body, an empty body, bad JSON or an I/O error. Only a parsed config goes
 * on to replace the live one, be cached and trigger the initializer. call always returns null, so
 * callers get nothing back from it. The client comes from the shared client's newBuilder, so only
 * the three timeouts differ from the shared setup.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.logic.model.EpPluginConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs after the startup load of the plugin config failed: asks once more, with the patience the
 * startup could not afford (10 s). A config that arrives replaces the cached or default one, is
 * cached, and the panel's tabs are rebuilt from it.
 */
public class ConfigLoadTask implements Callable<Object> {
    public final ConfigFetcher configFetcher;

    public ConfigLoadTask(NetworkTimeSyncTask owner, ConfigFetcher configFetcher) {
        this.configFetcher = configFetcher;
    }

    @Override
    public Object call() {
        OkHttpClient client = AppContext.instance.httpClient.newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().get().url(configFetcher.getUrl()).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // The body is read into memory once because the same bytes are both parsed and cached,
            // and an OkHttp ResponseBody can be consumed only once.
            byte[] bytes = body.bytes();
            EpPluginConfig config = new Gson().fromJson(
                    new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"), EpPluginConfig.class);
            // Gson returns null when the reader holds no JSON at all, as with an empty body, so
            // nothing is replaced in that case.
            if (config == null) {
                return null;
            }
            PluginConfigHelper configHelper = AppContext.instance.configHelper;
            // As at startup: the config shown until now becomes the previous one.
            configHelper.previousConfig = configHelper.config;
            // The new config is set before the cache is written and before the initializer runs,
            // so the rebuilt tabs read the new config.
            configHelper.setConfig(config);
            configFetcher.saveCache(new ByteArrayInputStream(bytes));
            AppContext.instance.getInitializer().run();
        } catch (IOException | JsonParseException e) {
            e.toString();
        }
        return null;
    }
}
