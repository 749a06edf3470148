/*
 * Delivers one record-change event from a recording session to its listener, then marks its
 * timestamp as the latest progress report.
 */
package com.gh.plugin.ui;

public class EventRunnable implements Runnable {
    public final RecordSession owner;
    public final int type;
    public final long timestamp;

    public EventRunnable(RecordSession owner, int type, long timestamp) {
        this.owner = owner;
        this.type = type;
        this.timestamp = timestamp;
    }
    @Override
    public void run() {
        // Throws ClassCastException unless the listener is a MotionPlayerPresenter.PageListener.
        ((MotionPlayerPresenter.PageListener) owner.listener).onRecordChanged(type, owner.info, owner.player.interval, owner.baseTime);
        // This is stored only after the callback returns, so a throwing listener leaves the
        // previous report time in place.
        owner.lastProgressReport = timestamp;
    }
}
