/*
 * Fetches the gift-code list for the current game over HTTP, stores it, and reports the request to
 * analytics. call() builds the URL from the configured template and runs a blocking GET on a
 * client derived from the shared one. It parses the JSON body into GiftCodeData records with Gson,
 * saves them through the preference store, and sets the notifier's changed and fetched flags
 * before queueing every listener. Whatever the outcome, one analytics event records the URL,
 * status, elapsed time and error text, and the task always returns null.
 */
package com.gh.plugin.ui;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.gh.plugin.main.logic.model.GiftCodeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GiftCodeFetchTask implements Callable<Object> {
    @Override
    public Object call() {
        AppContext context = AppContext.instance;
        Notifier stateGiftCode = context.notifier;
        String gameId = context.packConfig.gameId;
        // The ${game_id} placeholder in the configured template is replaced by the pack's game id,
        // e.g. a template ending in ?id=${game_id} becomes ?id=1001 for id 1001.
        final String url = context.configHelper.config.pluginConfig.GiftCodeUrl.replace("${game_id}", gameId);
        Uri uri = Uri.parse(url);
        long duration = 0;
        long failedDuration = 0;
        String msg = "";
        boolean success = false;
        OkHttpClient httpClient = AppContext.instance.httpClient;
        // newBuilder starts from the shared client's settings, so only this request gets the
        // 12-second connect, read and write timeouts and the shared client keeps its own.
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        clientBuilder.connectTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(12L, TimeUnit.SECONDS);
        OkHttpClient giftCodeHttpClient = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get();
        requestBuilder.url(uri.toString());
        final Request request = requestBuilder.build();
        // Elapsed realtime is used for timing, so a wall-clock change during the request can't
        // skew the measured duration.
        long startTimeMs = SystemClock.elapsedRealtime();
        Call call = giftCodeHttpClient.newCall(request);
        try {
            // execute blocks this thread until a response or a timeout; try-with-resources closes
            // the response, and with it the body stream read below.
            try (Response response = call.execute()) {
                ResponseBody responseBody = response.body();
                // A null body or a non-2xx status leaves success false with failedDuration 0 and
                // msg empty, so it is reported as failed with duration 0 and no message.
                if (responseBody != null && response.isSuccessful()) {
                    duration = SystemClock.elapsedRealtime() - startTimeMs;
                    final InputStreamReader body = new InputStreamReader(responseBody.byteStream());
                    final Type listType = new TypeToken<List<GiftCodeData>>() {}.getType();
                    final List dataList = new Gson().fromJson(body, listType);

                    final PreferenceStore preferenceStore = AppContext.instance.preferenceStore;
                    final List giftCodeDataListOld = preferenceStore.getGiftCodes();
                    // This task only ever sets changed, never clears it, so one difference from
                    // the stored list keeps it true; the new list is stored whether or not it
                    // differs.
                    if (!CompatUtils.listEquals(dataList, giftCodeDataListOld))
                        stateGiftCode.changed = true;
                    preferenceStore.getMmkv().encode("giftcodeDataList", new GiftCodeList(dataList));
                    stateGiftCode.fetched = true;
                    success = true;
                    // Listeners are queued after every successful fetch, whether or not the list
                    // changed.
                    if (stateGiftCode.listeners != null)
                        for (final Notifier.Listener listener : stateGiftCode.listeners) {
                            // The listeners update views (red dots), so they run on the main thread.
                            TaskScheduler.DEFAULT_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUpdate();
                                }
                            });
                        }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            failedDuration = SystemClock.elapsedRealtime() - startTimeMs;
            msg = e.toString();
            e.toString();
        }
        // Both branches build the same event and differ only in the status, duration and msg
        // values.
        if (success) {
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder eventBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams eventParams = eventBuilder.properties;
            eventParams.put("name", eventParams.wrap("访问接口"));
            eventBuilder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            AnalyticsParams content = new AnalyticsParams();
            content.put("url", content.wrap(uri.toString()));
            content.put("status", content.wrap("success"));
            content.put("duration", content.wrap(Long.valueOf(duration)));
            content.put("msg", content.wrap(""));
            eventBuilder.contentParams(content);
            eventBuilder.event(AnalyticsEvent.EventType.CLICK);
            analytics.track(eventBuilder.build(), 0L, false);
        } else {
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder eventBuilder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams eventParams = eventBuilder.properties;
            eventParams.put("name", eventParams.wrap("访问接口"));
            eventBuilder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            AnalyticsParams content = new AnalyticsParams();
            content.put("url", content.wrap(uri.toString()));
            content.put("status", content.wrap("failed"));
            content.put("duration", content.wrap(Long.valueOf(failedDuration)));
            content.put("msg", content.wrap(msg));
            eventBuilder.contentParams(content);
            eventBuilder.event(AnalyticsEvent.EventType.CLICK);
            analytics.track(eventBuilder.build(), 0L, false);
        }
        return null;
    }

    public GiftCodeFetchTask(NetworkTimeSyncTask owner) {}

}
