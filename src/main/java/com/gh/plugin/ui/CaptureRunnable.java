package com.gh.plugin.ui;

public class CaptureRunnable implements Runnable {

    public final RecordSession task;
    public final int position;
    public final long timestamp;

    public CaptureRunnable(RecordSession task, int position, long timestamp) {
        this.task = task;
        this.position = position;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // This reports progress using the timestamp taken when the runnable was created, then
        // stores that timestamp as pauseStart.
        int count = task.player.loopCount;
        long remaining = task.baseTime;
        task.listener.onProgress(position, task.info, count, remaining);
        task.lastProgressReport = timestamp;
    }
}
