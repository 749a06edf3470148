package com.gh.plugin.ui;

/**
 * Reports the earlier of two times for a state of the loop interval, then stores the duration on
 * the session.
 */
public class ReportTask implements Runnable {
    public final RecordSession session;
    public final int position;
    public final long timeA;
    public final long timeB;
    public final long duration;

    public ReportTask(RecordSession session, int position, long timeA, long timeB, long duration) {
        this.session = session;
        this.position = position;
        this.timeA = timeA;
        this.timeB = timeB;
        this.duration = duration;
    }

    /**
     * Passes min(timeA, timeB), and timeA when they are equal.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.session.writer.onStateChanged(this.position, this.session.info, this.timeA > this.timeB ? this.timeB : this.timeA);
        // Set only after report returns.
        this.session.duration = this.duration;
    }
}
