/*
 * Runs AnalyticsTracker work on the given looper, chosen by message code. Code 1 is a repeating
 * tick: it schedules the next tick, flushes the log queue and events, and stores the network time
 * under "appRunTimeRecord". Codes 2 and 3 queue an event and flush it, and only code 3 passes
 * true. Code 4 queues a LogEntry and flushes. Codes 5 and 6 send one event straight away as a log
 * when tracking is enabled and differ only in the flag they pass to sendLog.
 */
package com.gh.plugin.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.sls.android.producer.Log;

public class TrackerHandler extends Handler {
    public final AnalyticsTracker tracker;

    public TrackerHandler(AnalyticsTracker tracker, Looper looper) {
        super(looper);
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // Scheduling before the flush makes the next tick due 60000 ms after this one
                // starts, not after it ends.
                tracker.handler.sendEmptyMessageDelayed(1, 60000L);
                AnalyticsTracker.flushLogQueue(this.tracker);
                this.tracker.flush(false);
                long runTime = AppContext.instance.networkTime.getCurrentTime();
                AppContext.instance.preferenceStore.getStore().putLong("appRunTimeRecord", runTime);
                return;
            }
            case 3: {
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                // A null event skips the queueing, but the flush still runs.
                if (event != null)
                    tracker.eventQueue.add(event);
                this.tracker.flush(true);
                return;
            }
            case 5: {
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                if (event != null) {
                    // Both the static enabled flag and a non-null event are needed before anything
                    // is sent or lastSendTime moves.
                    if (AnalyticsTracker.enabled) {
                        Log log = tracker.createLog();
                        log.putContent("content", event.toString());
                        tracker.sendLog(log, true);
                        tracker.lastSendTime = AppContext.instance.networkTime.getCurrentTime();
                    }
                }
                return;
            }
            case 6: {
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                if (event != null) {
                    if (AnalyticsTracker.enabled) {
                        Log log = tracker.createLog();
                        log.putContent("content", event.toString());
                        tracker.sendLog(log, false);
                        tracker.lastSendTime = AppContext.instance.networkTime.getCurrentTime();
                    }
                }
                return;
            }
            case 2: {
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                if (event != null)
                    tracker.eventQueue.add(event);
                this.tracker.flush(false);
                return;
            }
            case 4: {
                LogEntry entry = (LogEntry) msg.obj;
                if (entry != null)
                    tracker.logQueue.add(entry);
                AnalyticsTracker.flushLogQueue(this.tracker);
                this.tracker.flush(false);
                return;
            }
            default:
                return;
        }
    }
}
