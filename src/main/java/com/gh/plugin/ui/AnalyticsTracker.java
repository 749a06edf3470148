/*
 * track posts the event to TrackerHandler on the main looper as message 2, or 3 when urgent. flush
 * turns every queued event into a Log carrying the device fields and hands it to one of two
 * LogProducerClients. logQueue holds logs that are already built, and flushLogQueue sends them
 * once the static ready and enabled flags are both set. lastSendTime, taken from the network
 * clock, keeps non-urgent sends at least a minute apart.
 */
package com.gh.plugin.ui;

import android.os.Looper;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues analytics events on the main looper and sends them as logs: urgent ones at once, the
 * others with the next flush that finds the last send a minute old. Nothing is sent before the
 * log clients are ready and the tracker is enabled (after the network time sync); until then the
 * events wait in the queue.
 */
public class AnalyticsTracker {
    /**
     * The minimum gap between two non-urgent sends, in milliseconds of the network clock.
     */
    public static final long SEND_INTERVAL_MS = 60000L;

    /**
     * Static and volatile so other threads see their writes. flush and flushLogQueue do nothing
     * until both are true.
     */
    public static volatile boolean ready;
    public static volatile boolean enabled;

    public boolean started;
    public DeviceInfo deviceInfo;
    public LogProducerClient qaLogClient;
    public LogProducerClient mainLogClient;
    public long startTime;
    public long lastSendTime;
    public final TrackerHandler handler = new TrackerHandler(this, Looper.getMainLooper());
    public final List<AnalyticsEvent> eventQueue = new ArrayList<>();
    public final List<LogEntry> logQueue = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        AnalyticsTracker.enabled = enabled;
    }

    /**
     * Queues the event after delay ms; urgent events are sent with it.
     */
    public void track(AnalyticsEvent event, long delay, boolean urgent) {
        handler.sendMessageDelayed(handler.obtainMessage(urgent ? 3 : 2, event), delay);
    }

    public void flush(boolean urgent) {
        // An empty queue returns before the clock is read, so lastSendTime only moves when events
        // go out.
        if (!ready || !enabled || eventQueue.isEmpty()) {
            return;
        }
        long now = AppContext.instance.networkTime.getCurrentTime();
        // Example: the last send was at 100000 and now is 130000. The gap of 30000 is under 60000,
        // so a non-urgent flush waits, and at 160000 it sends.
        if (!urgent && now - lastSendTime < SEND_INTERVAL_MS) {
            return;
        }
        for (AnalyticsEvent event : eventQueue) {
            Log log = createLog();
            log.putContent("content", event.toString());
            sendLog(log, isQa(event));
        }
        // The whole queue is cleared after the loop, including events whose client was null.
        eventQueue.clear();
        lastSendTime = now;
    }

    /**
     * The logs here are already built, so no device fields are added.
     */
    public static void flushLogQueue(AnalyticsTracker tracker) {
        if (!ready || !enabled) {
            return;
        }
        for (LogEntry entry : tracker.logQueue) {
            tracker.sendLog(entry.log, entry.qa);
        }
        tracker.logQueue.clear();
    }

    /**
     * A log carrying the device and app fields; the caller adds the event as "content".
     */
    public Log createLog() {
        Log log = new Log();
        DeviceInfo info = deviceInfo;
        // Without deviceInfo, the log carries only what the caller adds.
        if (info != null) {
            log.putContent("app_name", info.appName);
            log.putContent("game_package_name", info.gamePackageName);
            log.putContent("package_name", info.packageName);
            log.putContent("version_name", info.versionName);
            log.putContent("os", info.os);
            log.putContent("manufacturer", info.manufacturer);
            log.putContent("rom_version", info.romVersion);
            log.putContent("android_version", info.androidVersion);
            log.putContent("android_id", info.androidId);
            log.putContent("model", info.model);
            log.putContent("plugin_version", info.pluginVersion);
            log.putContent("network", info.network);
            log.putContent("mac", info.mac);
            log.putContent("imei", info.imei);
            log.putContent("device_id", info.deviceId);
            log.putContent("uuid", info.uuid);
            log.putContent("nbzip_md5", info.nbzipMd5);
        }
        return log;
    }

    /**
     * Questionnaire answers go to the plugin_qa logstore, everything else to plugin_main.
     */
    public void sendLog(Log log, boolean qa) {
        LogProducerClient client = qa ? qaLogClient : mainLogClient;
        if (client != null) {
            client.addLog(log);
        }
    }

    private static boolean isQa(AnalyticsEvent event) {
        JsonElement type = event.properties.get("event");
        // An event counts as QA only when its properties hold an "event" primitive equal to the
        // ANSWER type's name.
        return type != null && type.isJsonPrimitive()
                && AnalyticsEvent.typeName(AnalyticsEvent.EventType.ANSWER).equals(type.getAsString());
    }
}
