/*
 * Polls until the shared analytics tracker exists and is enabled, then queues six action events in
 * one pass: a start event whose name depends on whether this is the first start, and five uptime
 * milestones at one to five minutes. Every event carries the same first_start flag, read once from
 * the preference store. Each milestone event is stamped with network time plus its offset and
 * receives that same offset as the second track argument, while the start event uses 0 and no
 * explicit timestamp. run returns after that single batch.
 */
package com.gh.plugin.ui;

import android.os.SystemClock;

public class StartupTimer implements Runnable {

    /**
     * The watcher argument is not stored.
     */
    public StartupTimer(ActivityWatcher watcher) {
    }

    @Override // java.lang.Runnable
    public void run() {
        // Waits for analytics to become available, then reports the start and the uptime milestones.
        while (true) {
            // Because of short-circuit order, enabled is read only once a tracker exists; if
            // either condition is false, the loop falls through to the 20 ms sleep below.
            if (AppContext.instance.analyticsTracker != null && AnalyticsTracker.enabled) {
                AppContext context = AppContext.instance;
                AnalyticsTracker analytics = context.analyticsTracker;
                boolean firstStart = context.preferenceStore.appFirstStart;

                AnalyticsEvent.AnalyticsEventBuilder startEvent = new AnalyticsEvent.AnalyticsEventBuilder();
                // The event name picks one of two labels by firstStart, and the same boolean also
                // goes into the content as first_start.
                String startName = firstStart ? "首次启动" : "游戏启动";
                // The start event sets its name through the builder's properties map, and no name
                // or page builder call is made for it.
                AnalyticsParams startProperties = startEvent.properties;
                startProperties.put("name", startProperties.wrap(startName));
                startEvent.event(AnalyticsEvent.EventType.ACTION);
                AnalyticsParams startContent = new AnalyticsParams();
                startContent.put("first_start", startContent.wrap(Boolean.valueOf(firstStart)));
                startEvent.contentParams(startContent);
                analytics.track(startEvent.build(), 0L, true);

                AnalyticsEvent.AnalyticsEventBuilder minute1Event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams minute1Properties = minute1Event.properties;
                minute1Properties.put("name", minute1Properties.wrap("启动1分钟"));
                minute1Event.event(AnalyticsEvent.EventType.ACTION);
                // Network time is read afresh for each milestone, so with a current time T the
                // one-minute event is stamped T + 60000 ms, and the five stamps can drift apart by
                // however long the builds take.
                minute1Event.timestamp(AppContext.instance.networkTime.getCurrentTime() + 60000L);
                AnalyticsParams minute1Content = new AnalyticsParams();
                minute1Content.put("first_start", minute1Content.wrap(Boolean.valueOf(firstStart)));
                minute1Event.contentParams(minute1Content);
                // The second argument equals the timestamp offset; the later blocks repeat this
                // pattern with 120000, 180000, 240000 and 300000 ms.
                analytics.track(minute1Event.build(), 60000L, true);

                AnalyticsEvent.AnalyticsEventBuilder minute2Event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams minute2Properties = minute2Event.properties;
                minute2Properties.put("name", minute2Properties.wrap("启动2分钟"));
                minute2Event.event(AnalyticsEvent.EventType.ACTION);
                minute2Event.timestamp(AppContext.instance.networkTime.getCurrentTime() + 120000L);
                AnalyticsParams minute2Content = new AnalyticsParams();
                minute2Content.put("first_start", minute2Content.wrap(Boolean.valueOf(firstStart)));
                minute2Event.contentParams(minute2Content);
                analytics.track(minute2Event.build(), 120000L, true);

                AnalyticsEvent.AnalyticsEventBuilder minute3Event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams minute3Properties = minute3Event.properties;
                minute3Properties.put("name", minute3Properties.wrap("启动3分钟"));
                minute3Event.event(AnalyticsEvent.EventType.ACTION);
                minute3Event.timestamp(AppContext.instance.networkTime.getCurrentTime() + 180000L);
                AnalyticsParams minute3Content = new AnalyticsParams();
                minute3Content.put("first_start", minute3Content.wrap(Boolean.valueOf(firstStart)));
                minute3Event.contentParams(minute3Content);
                analytics.track(minute3Event.build(), 180000L, true);

                AnalyticsEvent.AnalyticsEventBuilder minute4Event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams minute4Properties = minute4Event.properties;
                minute4Properties.put("name", minute4Properties.wrap("启动4分钟"));
                minute4Event.event(AnalyticsEvent.EventType.ACTION);
                minute4Event.timestamp(AppContext.instance.networkTime.getCurrentTime() + 240000L);
                AnalyticsParams minute4Content = new AnalyticsParams();
                minute4Content.put("first_start", minute4Content.wrap(Boolean.valueOf(firstStart)));
                minute4Event.contentParams(minute4Content);
                analytics.track(minute4Event.build(), 240000L, true);

                AnalyticsEvent.AnalyticsEventBuilder minute5Event = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams minute5Properties = minute5Event.properties;
                minute5Properties.put("name", minute5Properties.wrap("启动5分钟"));
                minute5Event.event(AnalyticsEvent.EventType.ACTION);
                minute5Event.timestamp(AppContext.instance.networkTime.getCurrentTime() + 300000L);
                AnalyticsParams minute5Content = new AnalyticsParams();
                minute5Content.put("first_start", minute5Content.wrap(Boolean.valueOf(firstStart)));
                minute5Event.contentParams(minute5Content);
                analytics.track(minute5Event.build(), 300000L, true);
                // Ends run after the single batch, so no event is sent twice from one run.
                return;
            }
            // SystemClock.sleep blocks the calling thread for 20 ms and ignores interrupts; there
            // is no attempt limit, so the loop keeps polling until both conditions hold.
            SystemClock.sleep(20L);
        }
    }
}
