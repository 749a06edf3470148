/*
 * Background loop that meters recording time on the shared timer object. Each pass it reads
 * timer.elapsed, timer.cancelled and timer.paused, and it waits on timer.lock while paused.
 * Another thread steers it by setting those fields and notifying the lock.
 */
package com.gh.plugin.ui;

import android.os.SystemClock;

/**
 * Adds running time to timer.elapsed until it passes 1200000 or the timer is cancelled, then
 * finishes the recording.
 */
public class ElapsedWaitTask extends TaskExecutors.TaskBase {

    public final MotionRecorder.PauseController timer;

    public ElapsedWaitTask(MotionRecorder.PauseController controller) {
        this.timer = controller;
    }

    @Override
    public Object doInBackground() throws InterruptedException {
        long start = TimeUtils.now();
        long now;
        while (true) {
            // 累计时长超过上限时结束
            if (timer.elapsed > 1200000L) {
                break;
            }

            if (timer.cancelled) {
                break;
            }
            // Time up to the pause is added to elapsed before wait, and start is reset after
            // waking, so the paused span is never counted. The while re-checks paused after each
            // notify or spurious wake-up.
            synchronized (timer.lock) {
                while (timer.paused) {
                    now = TimeUtils.now();
                    timer.elapsed += now - start;

                    timer.lock.wait();

                    start = TimeUtils.now();
                }
            }
            now = TimeUtils.now();
            timer.elapsed += (now - start);
            if (timer.elapsed > 1200000L) {
                break;
            }
            if (timer.cancelled) {
                break;
            }
            // The 100 ms sleep is counted on the next pass, because start becomes the pre-sleep
            // now.
            if (!timer.paused) {
                SystemClock.sleep(100);
            }
            start = now;
        }

        return null;
    }

    @Override
    public void onSuccess(Object data) {
        // timer must be a RecordingTimer, or this cast throws.
        MotionRecorder.finishRecord(((MotionRecorder.RecordingTimer) timer).recorder);
    }

    @Override
    public void onFail(Throwable t) {
        t.toString();
    }
}
