/*
 * Runs a startup sequence: it syncs a network clock, fetches the remote plugin configuration,
 * reports the fetch result to analytics, then submits follow-up tasks and runs the app
 * initializer. The server is asked for the time only when the saved local timestamp is an hour or
 * more old. When no request is made or the request fails, network time is extrapolated from the
 * network/local pair saved in timeSynPrefs. The config fetch retries within a time and attempt
 * budget, then falls back to a cached config and then a default one, and records which source it
 * used. All state is read and written through AppContext.instance.
 */
package com.gh.plugin.ui;

import android.os.SystemClock;

import com.gh.plugin.main.logic.EpNetworkTime;
import com.gh.plugin.main.logic.model.EpPluginConfig;
import com.gh.plugin.main.logic.packconfig.model.MainPluginConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * call() runs the whole sequence on the calling thread, blocking on network requests and sleeps,
 * and returns null.
 */
public class NetworkTimeSyncTask implements Callable {

    @Override
    public Object call() {
        final EpNetworkTime epNetworkTime = AppContext.instance.networkTime;

        if (AppContext.instance.networkEnabled) {
            // 未重新同步或同步失败时，按本地保存的时间推算网络时间
            boolean fail = true;
            // 距上次同步超过一小时才重新请求网络时间
            long localTime = epNetworkTime.timeSynPrefs.getLong("localTime", 0L);
            // Math.abs makes a saved time in the future also count as stale. A localTime of 0,
            // meaning nothing is saved, always triggers a request.
            if (Math.abs(System.currentTimeMillis() - localTime) >= 3600_000L) {
                MainPluginConfig config = AppContext.instance.packConfig.mainPluginConfig;
                String baseUrl = config.baseUrl;
                if (AppContext.instance.debugMode) {
                    baseUrl = "https://plugin.service.example/api";
                }
                String url = config.networkTimeUrl;
                if (AppContext.instance.debugMode) {
                    url = "${baseUrl}/v1d0/control/getTime";
                }
                // The ${baseUrl} placeholder is replaced as plain text; a template without it is
                // used unchanged.
                url = url.replace("${baseUrl}", baseUrl);

                // A copy of the shared client with one-second timeouts limits how long the time
                // request can hold up startup.
                OkHttpClient client = AppContext.instance.httpClient.newBuilder()
                    .connectTimeout(1L, TimeUnit.SECONDS)
                    .writeTimeout(1L, TimeUnit.SECONDS)
                    .readTimeout(1L, TimeUnit.SECONDS)
                    .build();
                Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();

                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("response error code:" + response.code());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("response body is null");
                    } else {
                        Gson jsonParser = new Gson();
                        InputStreamReader inputStreamReader = new InputStreamReader(body.byteStream());
                        EpNetworkTime.TimeInfo timeInfo = jsonParser.fromJson(inputStreamReader, EpNetworkTime.TimeInfo.class);
                        // The server's networkTime is in seconds and is converted to milliseconds,
                        // so 5 becomes 5000.
                        epNetworkTime.syncedNetworkTime = timeInfo.networkTime * 1000L;
                        epNetworkTime.savedNetworkTime = System.currentTimeMillis();
                        epNetworkTime.elapsedAtSync = SystemClock.elapsedRealtime();
                        // The network/local pair is saved so that a later run without a successful
                        // request can extrapolate from it.
                        epNetworkTime.timeSynPrefs.put("networkTime", epNetworkTime.syncedNetworkTime);
                        epNetworkTime.timeSynPrefs.put("localTime", epNetworkTime.savedNetworkTime);
                        fail = false;
                    }
                } catch (JsonSyntaxException | JsonIOException | IOException ex) {
                    // Errors are dropped here, and fail stays true so the fallback below runs.
                    ex.toString();
                }
            }
            // Network time is assumed to advance as much as local time has since the last save.
            // With saved networkTime 10000, saved localTime 9000 and now 9500, the result is
            // 10500. With nothing saved, both values default to now, so the result equals the
            // local clock.
            if (fail) {
                long fallbackTime = System.currentTimeMillis();
                long networkTime = epNetworkTime.timeSynPrefs.getLong("networkTime", fallbackTime);
                long savedLocalTime = epNetworkTime.timeSynPrefs.getLong("localTime", fallbackTime);
                epNetworkTime.syncedNetworkTime = (System.currentTimeMillis() - savedLocalTime) + networkTime;
                epNetworkTime.elapsedAtSync = SystemClock.elapsedRealtime();
                epNetworkTime.synced = true;
            }
        }

        // Analytics is enabled whether or not network time was handled.
        AppContext.instance.analyticsTracker.setEnabled(true);

        ConfigFetcher configFetcher = new ConfigFetcher();
        boolean success;
        EpPluginConfig config;
        OkHttpClient client = AppContext.instance.httpClient.newBuilder()
            .connectTimeout(3L, TimeUnit.SECONDS)
            .readTimeout(3L, TimeUnit.SECONDS)
            .writeTimeout(3L, TimeUnit.SECONDS)
            .build();
        String url = configFetcher.getUrl();
        Request request = new Request.Builder()
            .get()
            .url(url)
            .build();
        success = false;
        config = null;
        long start = SystemClock.elapsedRealtime();
        long totalTime = 0L;
        int tryTimes = 0;
        String errMsg = "";
        long duration = 0L;
        long failDuration = 0L;
        // Stops on success, after five attempts, or once 2000 ms have passed since start. The time
        // is checked only between attempts, which each end with a 500 ms sleep. So if every
        // attempt fails at once, the totals reach 500, 1000, 1500 and 2000 ms, and only four
        // attempts run.
        while (totalTime < 2000L && tryTimes <= 4 && !success) {
            tryTimes++;
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("response error code:" + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("response body is null");
                }
                // Duration is taken once the response headers arrive, before the body is read.
                duration = SystemClock.elapsedRealtime() - start;
                InputStream inputStream = body.byteStream();
                // The whole body is buffered in memory so it can be parsed first and then saved
                // from the same bytes.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) > -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                inputStream.close();

                InputStream bodyCopy = new ByteArrayInputStream(outputStream.toByteArray());
                // For a ByteArrayInputStream, mark ignores its limit, so reset later rewinds to
                // the start of the body.
                bodyCopy.mark(0);
                Gson jsonParser = new Gson();
                InputStreamReader inputStreamReader = new InputStreamReader(bodyCopy);
                config = jsonParser.fromJson(inputStreamReader, EpPluginConfig.class);
                AppContext.instance.configHelper.setConfig(config);

                // getCached runs before saveCache below, so previousConfig is taken before this
                // body is written to the cache.
                config = configFetcher.getCached();
                AppContext.instance.configHelper.previousConfig = config;

                // Rewinding is needed because the parser has already consumed the stream.
                bodyCopy.reset();
                configFetcher.saveCache(bodyCopy);
                success = true;
            } catch (JsonSyntaxException | JsonIOException | IOException ex) {
                failDuration = SystemClock.elapsedRealtime() - start;
                errMsg = ex.toString();
                ex.toString();
            }

            // The sleep also runs after a successful attempt, which adds 500 ms before the loop
            // ends.
            SystemClock.sleep(500L);

            totalTime = SystemClock.elapsedRealtime() - start;
        }

        // Both branches send the same CLICK event and differ only in status, duration and msg.
        if (success) {
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams params = analyticsEventBuilder.properties;
            params.put("name", params.wrap("访问接口"));
            analyticsEventBuilder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            AnalyticsParams object = new AnalyticsParams();
            object.put("url", object.wrap(url));
            object.put("status", object.wrap("success"));
            object.put("duration", object.wrap(duration));
            object.put("msg", object.wrap(""));

            analyticsEventBuilder.properties.put("content", object);

            analyticsEventBuilder.event(AnalyticsEvent.EventType.CLICK);
            AnalyticsEvent event = analyticsEventBuilder.build();
            analytics.track(event, 0L, false);
        } else {
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams params = analyticsEventBuilder.properties;
            params.put("name", params.wrap("访问接口"));
            analyticsEventBuilder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            AnalyticsParams object = new AnalyticsParams();
            object.put("url", object.wrap(url));
            object.put("status", object.wrap("failed"));
            object.put("duration", object.wrap(failDuration));
            object.put("msg", object.wrap(errMsg));
            analyticsEventBuilder.properties.put("content", object);

            analyticsEventBuilder.event(AnalyticsEvent.EventType.CLICK);
            AnalyticsEvent event = analyticsEventBuilder.build();
            analytics.track(event, 0L, false);
        }

        // 0 means the config came from the network, 1 from the cache, 2 from the default, and 3
        // means no config was found.
        int source = 0;
        if (!success) {
            config = configFetcher.getCached();
            if (config != null) {
                AppContext.instance.configHelper.setConfig(config);
                AppContext.instance.configHelper.previousConfig = config;
                source = 1;
            } else {
                config = configFetcher.getDefault();
                if (config != null) {
                    AppContext.instance.configHelper.setConfig(config);
                    AppContext.instance.configHelper.previousConfig = config;
                    source = 2;
                } else {
                    source = 3;
                }
            }
        }
        if (source != 0) {
            // ConfigLoadTask is submitted only when the config did not come from a successful
            // network fetch.
            TaskScheduler.submit(new ConfigLoadTask(this, configFetcher), TaskExecutors.get());
        }
        TaskScheduler.submit(new StartupTask(this), TaskExecutors.get());
        TaskScheduler.submit(new GiftCodeFetchTask(this), TaskExecutors.get());
        AppContext.instance.getInitializer().run();
        return null;
    }

    /**
     * The watcher argument is not stored or used.
     */
    public NetworkTimeSyncTask(ActivityWatcher watcher) {
    }
}
