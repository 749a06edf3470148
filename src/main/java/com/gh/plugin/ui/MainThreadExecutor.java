/*
 * Posts each task to the main looper, so it runs later on the main thread, even when submitted
 * from there.
 */
package com.gh.plugin.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mainHandler.post(command);
    }
}
