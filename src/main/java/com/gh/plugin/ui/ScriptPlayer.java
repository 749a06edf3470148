package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Plays the script of a saved record on a worker thread with LuaJ: the script calls
 * motion(action, delayMillis, pointerCount, id, toolType, x, y, ...) once per recorded touch
 * event, and each call waits its delay and then injects the touch into the window of the current
 * game activity on the main thread. The script runs loopCount times (below 1: until stopped),
 * loopInterval seconds apart. Progress reaches the page through the runnables posted to the main
 * thread.
 */
public class ScriptPlayer implements Runnable {

    /**
     * 0 idle, 1 starting, 2 paused, 3 running, 4 stopped, 5 failed.
     */
    public volatile int state;
    /**
     * Loops played to the end.
     */
    public volatile int loopCount;
    public volatile boolean stopRequested;
    public volatile boolean paused;

    public final RecordSession session;
    public final Object lock = new Object();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Thread thread;
    /**
     * Down time of the gesture being injected, on the main thread.
     */
    public long downTime;
    /**
     * Wall-clock time of the last progress report, on the worker.
     */
    public long lastReport;

    public ScriptPlayer(RecordSession session) {
        this.session = session;
        this.state = 1;
    }

    public void start() {
        thread = new Thread(this, "motion-player");
        thread.start();
    }

    public boolean isActive() {
        return thread != null && thread.isAlive();
    }

    public void pause() {
        synchronized (lock) {
            if (stopRequested || state != 3) {
                return;
            }
            paused = true;
            state = 2;
        }
        mainHandler.post(new ProgressReportTask(session, 2, System.currentTimeMillis()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MotionPlayerPresenter presenter = ((MotionPlayerPresenter.PageListener) session.listener).presenter;
                presenter.view.updateStartPauseState(2);
                MotionPlayerPresenter.bindClickable(presenter);
            }
        });
    }

    public void resume() {
        synchronized (lock) {
            if (stopRequested || state != 2) {
                return;
            }
            paused = false;
            state = 3;
            lock.notifyAll();
        }
        mainHandler.post(new RunningStateTask(session));
    }

    /**
     * Asks the player to stop; callback runs on the main thread once it has stopped (at once when
     * it is not running any more).
     */
    public void stop(StopCallback callback) {
        synchronized (lock) {
            stopRequested = true;
            paused = false;
            lock.notifyAll();
        }
        if (isActive()) {
            session.stopCallback = callback;
            thread.interrupt();
        } else if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStopped();
                }
            });
        }
    }

    @Override
    public void run() {
        ScriptRecord record = session.info;
        Throwable failure = null;
        try {
            String script = new String(Files.readAllBytes(new File(record.luaFilePath).toPath()),
                    StandardCharsets.UTF_8);
            Globals globals = JsePlatform.standardGlobals();
            globals.set("motion", new MotionFunction());
            LuaValue chunk = globals.load(script, "@" + record.name);
            synchronized (lock) {
                if (!stopRequested) {
                    state = 3;
                }
            }
            mainHandler.post(new RunningStateTask(session));
            while (!stopRequested && (record.loopCount < 1 || loopCount < record.loopCount)) {
                if (loopCount > 0 && record.loopInterval > 0) {
                    waitInterval(record.loopInterval * 1000L);
                }
                session.baseTime = 0;
                report(6);
                chunk.call();
                loopCount++;
                report(8);
            }
        } catch (LuaError e) {
            if (!stopRequested) {
                failure = e;
            }
        } catch (Throwable t) {
            failure = t;
        }
        state = failure == null ? 4 : 5;
        if (failure != null) {
            failure.printStackTrace();
        }
        mainHandler.post(new LoopResetTask(session));
    }

    /**
     * Posts the progress of the current loop to the page.
     */
    public void report(int progressState) {
        lastReport = System.currentTimeMillis();
        mainHandler.post(new ProgressReportTask(session, progressState, lastReport));
    }

    /**
     * Blocks while paused; ends the script with a LuaError once a stop is requested.
     */
    public void awaitRunning() {
        synchronized (lock) {
            while (paused && !stopRequested) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        if (stopRequested) {
            throw new LuaError("stopped");
        }
    }

    /**
     * Waits millis of playing time, in steps of at most 100 ms; paused time does not count.
     */
    public void hold(long millis, boolean interval, long total) {
        long waited = 0;
        while (waited < millis) {
            awaitRunning();
            long step = Math.min(100L, millis - waited);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                awaitRunning();
            }
            waited += step;
            long now = System.currentTimeMillis();
            if (interval) {
                if (now - session.lastIntervalReport >= 1000L) {
                    session.lastIntervalReport = now;
                    mainHandler.post(new ReportTask(session, 10, waited, total, now));
                }
            } else {
                session.baseTime += step;
                if (now - lastReport >= 500L) {
                    report(7);
                }
            }
        }
        awaitRunning();
    }

    /**
     * The pause between two loops, reported as states 9 (start), 10 (each second) and 11 (end).
     */
    public void waitInterval(long total) {
        long now = System.currentTimeMillis();
        session.lastIntervalReport = now;
        mainHandler.post(new ReportTask(session, 9, 0L, total, now));
        hold(total, true, total);
        mainHandler.post(new ReportTask(session, 11, total, total, System.currentTimeMillis()));
    }

    /**
     * Injects one recorded event into the window of the current activity; runs on the main thread.
     */
    public void inject(int action, MotionEvent.PointerProperties[] properties, MotionEvent.PointerCoords[] coords) {
        Activity activity = AppContext.instance.activityTracker.getCurrentActivity();
        if (activity == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, properties.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.getWindow().injectInputEvent(event);
    }

    /**
     * motion(action, delayMillis, pointerCount, id, toolType, x, y, ...): waits the delay, then
     * posts the touch to the main thread.
     */
    public class MotionFunction extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            final int action = args.checkint(1);
            long delay = args.checklong(2);
            int count = args.checkint(3);
            final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
            final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                int base = 4 + i * 4;
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = args.checkint(base);
                properties[i].toolType = args.checkint(base + 1);
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = (float) args.checkdouble(base + 2);
                coords[i].y = (float) args.checkdouble(base + 3);
                coords[i].pressure = 1f;
                coords[i].size = 1f;
            }
            hold(delay, false, 0L);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    inject(action, properties, coords);
                }
            });
            return NONE;
        }
    }
}
