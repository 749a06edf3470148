package com.gh.plugin.ui;

/**
 * Reports the earlier of two times for a state of the loop interval, then stores the report time
 * on the session.
 */
public class ReportTask implements Runnable {
    public final RecordSession session;
    public final int state;
    public final long timeA;
    public final long timeB;
    public final long reportTime;

    public ReportTask(RecordSession session, int state, long timeA, long timeB, long reportTime) {
        this.session = session;
        this.state = state;
        this.timeA = timeA;
        this.timeB = timeB;
        this.reportTime = reportTime;
    }

    /**
     * Passes min(timeA, timeB), and timeA when they are equal.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.session.listener.onStateChanged(this.state, this.session.info, this.timeA > this.timeB ? this.timeB : this.timeA);
        // Set only after report returns.
        this.session.lastIntervalReport = this.reportTime;
    }
}
