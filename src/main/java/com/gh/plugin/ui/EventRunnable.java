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
        RecordSession owner = this.owner;
        PlaybackListener writer = owner.listener;
        int type = this.type;
        ScriptRecord info = owner.info;
        RecordWriter manager = owner.player;
        int interval = manager.interval;
        long baseTime = owner.baseTime;
        // Throws ClassCastException unless the writer is a MotionPlayerPresenter.PageListener.
        MotionPlayerPresenter.PageListener methodName = ((MotionPlayerPresenter.PageListener) writer);
        methodName.onRecordChanged(type, info, interval, baseTime);
        long timestamp = this.timestamp;
        // Set after the callback, using the time captured at construction rather than the time
        // run() executes.
        owner.lastProgressReport = timestamp;
    }
}
