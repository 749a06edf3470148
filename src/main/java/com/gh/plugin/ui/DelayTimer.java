/*
 * Subclasses supply onFinished. start and cancel share one Runnable on a main-looper Handler.
 * start removes any pending run before posting, so calling it again restarts the full delay
 * instead of queueing a second call.
 */
package com.gh.plugin.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onFinished on the main thread once the delay has passed after start, unless cancelled
 * before.
 */
public abstract class DelayTimer {
    public final long delayMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable finish = new Runnable() {
        @Override
        public void run() {
            onFinished();
        }
    };

    public DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void start() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(finish);
    }

    public abstract void onFinished();
}
