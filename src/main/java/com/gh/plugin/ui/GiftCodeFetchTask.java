package com.gh.plugin.ui;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class GiftCodeFetchTask implements Callable<Object> {
    @Override
    public Object call() {
        AppContext context = AppContext.instance;
        GiftCodeState stateGiftCode = context.stateGiftCode;
        String gameId = context.pluginMainInfo.gameId;
        final String url = context.pluginHost.pluginInfo.pluginConfig.GiftCodeUrl.replace("${game_id}", gameId);
        Uri uri = Uri.parse(url);
        long duration = 0;
        long failedDuration = 0;
        String msg = "";
        HttpClient httpClient = AppContext.instance.httpClient;
        HttpClient.Builder clientBuilder = new HttpClient.Builder(httpClient);
        clientBuilder.connectTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(12L, TimeUnit.SECONDS);
        HttpClient giftCodeHttpClient = new HttpClient(clientBuilder);
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        requestBuilder.get();
        requestBuilder.url(uri.toString());
        final HttpRequest request = requestBuilder.build();
        long startTimeMs = SystemClock.elapsedRealtime();
        HttpCall call = giftCodeHttpClient.newCall(request);
        try {
            try (HttpResponse response = call.execute()) {
                HttpResponseBody responseBody = response.body;
                if (responseBody != null && response.isSuccessful()) {
                    duration = SystemClock.elapsedRealtime() - startTimeMs;
                    final InputStreamReader body = new InputStreamReader(responseBody.byteStream());
                    final Type listType = new GiftCodeListToken(stateGiftCode).type;
                    final JsonParser jsonParser = new JsonParser();
                    final JsonTokenReader jsonReader = jsonParser.newJsonReader(body);
                    final Object parsed = jsonParser.fromJson(jsonReader, listType);
                    JsonParser.assertFullConsumption(parsed, jsonReader);
                    final List dataList = (List) parsed;

                    final PreferenceStore preferenceStore = AppContext.instance.preferenceStore;
                    final List giftCodeDataListOld = preferenceStore.getGiftCodes();
                    if (!CompatUtils.listEquals(dataList, giftCodeDataListOld))
                        stateGiftCode.changed = true;
                    preferenceStore.edit().putObject("giftcodeDataList", new GiftCodeList(dataList));
                    stateGiftCode.fetched = true;
                    if (stateGiftCode.listeners != null)
                        for (GiftCodeState.Listener listener : stateGiftCode.listeners) {
                            listener.onFetched();
                        }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            failedDuration = SystemClock.elapsedRealtime() - startTimeMs;
            msg = e.toString();
            e.toString();
        }
        if (stateGiftCode.fetched) {
            Analytics analytics = AppContext.instance.analytics;
            AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder();
            AnalyticsParams eventParams = eventBuilder.params;
            eventParams.add("name", eventParams.toElement((Object) "访问接口"));
            eventBuilder.scene(AppContext.instance.session.currentScene.getName());
            AnalyticsParams content = new AnalyticsParams();
            content.add("url", content.toElement((Object) uri.toString()));
            content.add("status", content.toElement((Object) "success"));
            content.add("duration", content.toElement(Long.valueOf(duration)));
            content.add("msg", content.toElement((Object) ""));
            eventBuilder.content(content);
            eventBuilder.event(AnalyticsEvent.Action.CLICK);
            analytics.track(eventBuilder.build(), 0L, false);
        } else {
            Analytics analytics = AppContext.instance.analytics;
            AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder();
            AnalyticsParams eventParams = eventBuilder.params;
            eventParams.add("name", eventParams.toElement((Object) "访问接口"));
            eventBuilder.scene(AppContext.instance.session.currentScene.getName());
            AnalyticsParams content = new AnalyticsParams();
            content.add("url", content.toElement((Object) uri.toString()));
            content.add("status", content.toElement((Object) "failed"));
            content.add("duration", content.toElement(Long.valueOf(failedDuration)));
            content.add("msg", content.toElement((Object) msg));
            eventBuilder.content(content);
            eventBuilder.event(AnalyticsEvent.Action.CLICK);
            analytics.track(eventBuilder.build(), 0L, false);
        }
        return null;
    }

    public GiftCodeFetchTask(GiftCodeService owner) {}

}
