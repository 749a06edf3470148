/*
 * Holds a producer Log and a flag together, both fixed at construction, while the log waits in the
 * queue.
 */
package com.gh.plugin.ui;

import com.aliyun.sls.android.producer.Log;

/**
 * A log waiting in AnalyticsTracker.logQueue, with the logstore it goes to.
 */
public class LogEntry {
    public final Log log;
    public final boolean qa;

    public LogEntry(Log log, boolean qa) {
        this.log = log;
        this.qa = qa;
    }
}
