/*
 * Turns touches on the capturer's mask into a list of LightMotionEvent, each carrying the unpaused
 * delay since the one before. Touches arrive on the main thread as handler messages with what 0.
 * startRecording resets the list and clocks and starts an ElapsedWaitTask on a new RecordingTimer.
 * Pause and resume shift pausedTime and wake the timer through its lock, and endSession cancels
 * it. stopRecording sums the delays into a new ScriptRecord and hands a copy of the events to the
 * save dialog.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the touches made on the capturer's mask. The capture menu drives it through the
 * capturer: showRetry starts a recording, showContent pauses it, hideLoading resumes it,
 * showLoading stops it (and offers to save what was recorded), showError leaves the capturer and
 * showEmpty opens the help. A recording ends by itself after 20 minutes of unpaused time.
 */
public class MotionRecorder {

    /**
     * Unpaused recording time in ms (elapsed), and the flags and lock ElapsedWaitTask waits on.
     */
    public static class PauseController {
        /**
         * These fields are shared with the ElapsedWaitTask started on this timer, so each one is
         * volatile, and waits and wake-ups go through lock.
         */
        public volatile long elapsed;
        public volatile boolean cancelled;
        public volatile boolean paused;
        public final Object lock = new Object();
    }

    /**
     * The timer of one recording.
     */
    public static class RecordingTimer extends PauseController {
        public final MotionRecorder recorder;

        public RecordingTimer(MotionRecorder recorder) {
            this.recorder = recorder;
        }
    }

    public final MotionCapturerDialog capturer;
    /**
     * Touch events handed to the handler so far.
     */
    public int touchCount;
    public final Handler handler;
    /**
     * Events of the current recording, in arrival order; start, stopRecording and exitCapturer
     * clear it.
     */
    public final List<LightMotionEvent> events = new ArrayList<>();
    public RecordingTimer session;
    /**
     * Uptime of the last recorded event (or of the start), with paused time left out.
     */
    public long lastEventTime;
    public long pauseStartTime;
    public long pausedTime;

    public MotionRecorder(MotionCapturerDialog capturer) {
        this.capturer = capturer;
        // The handler is bound to the main looper, so record runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is recorded. The handler owns the MotionEvent and recycles it, so a
                // sender must post an event it can give away, such as one from MotionEvent.obtain.
                if (msg.what == 0) {
                    MotionEvent event = (MotionEvent) msg.obj;
                    record(event);
                    event.recycle();
                }
            }
        };
    }

    public void start() {
        events.clear();
        touchCount = 0;
    }

    /**
     * Nothing is recorded until the countdown of the menu has finished (showRetry).
     */
    public void onShown() {
    }

    public void onDismiss() {
        // Cancels the timer and drops queued touch messages, so nothing is recorded after the
        // capturer is gone.
        endSession();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns a touch event into a LightMotionEvent whose delay is the unpaused time since the
     * previous one.
     */
    public void record(MotionEvent event) {
        // Example: recording starts at uptime 1000 and is paused from 5000 to 8000, so pausedTime
        // is 3000. An event at 9000 gives time 6000 and a delay of 5000: the unpaused 4000 before
        // the pause plus 1000 after it.
        long time = event.getEventTime() - pausedTime;
        LightMotionEvent light = new LightMotionEvent();
        light.action = event.getAction();
        light.pointerCount = event.getPointerCount();
        light.pointerProperties = new ArrayList<>();
        light.pointerCoords = new ArrayList<>();
        for (int i = 0; i < light.pointerCount; i++) {
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            event.getPointerProperties(i, properties);
            light.pointerProperties.add(properties);
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            event.getPointerCoords(i, coords);
            light.pointerCoords.add(coords);
        }
        // max keeps the delay at 0 if an event is older than the last mark.
        light.delayMillis = Math.max(0L, time - lastEventTime);
        lastEventTime = time;
        events.add(light);
    }

    /**
     * Recording starts: the countdown has finished.
     */
    public void startRecording() {
        // The old timer is cancelled before a new one replaces it. pausedTime is reset because
        // every event time is offset by it.
        endSession();
        start();
        pausedTime = 0L;
        lastEventTime = SystemClock.uptimeMillis();
        session = new RecordingTimer(this);
        TaskExecutors.execute(new ElapsedWaitTask(session));
    }

    /**
     * Pause: touches still reach the game but are not recorded, and the time does not count.
     */
    public void pauseRecording() {
        if (session != null) {
            pauseStartTime = SystemClock.uptimeMillis();
            session.paused = true;
        }
    }

    /**
     * Resume after a pause.
     */
    public void resumeRecording() {
        // Requiring paused means a resume without a pause adds no time. The lock is held while
        // paused is cleared and the timer is woken.
        if (session != null && session.paused) {
            pausedTime += SystemClock.uptimeMillis() - pauseStartTime;
            synchronized (session.lock) {
                session.paused = false;
                session.lock.notifyAll();
            }
        }
    }

    /**
     * Stop: with touches recorded, the capturer closes and the save dialog opens.
     */
    public void stopRecording() {
        // elapsed is read before endSession cancels the timer.
        long duration = session != null ? session.elapsed : 0L;
        endSession();
        if (events.isEmpty()) {
            return;
        }
        ScriptRecord record = new ScriptRecord();
        record.createdTime = System.currentTimeMillis();
        long castTime = 0L;
        for (LightMotionEvent event : events) {
            castTime += event.delayMillis;
        }
        record.castTime = castTime;
        // The total is the longer of the timer time and the summed delays: delays of 4200 with
        // elapsed 6000 give 6000.
        record.totalCastTime = Math.max(duration, castTime);
        record.motionCount = events.size();
        record.screenOrientation = CompatUtils.getOrientation(capturer.getOwnerActivity());
        record.accRate = AppContext.instance.acceleratorManager.currentScaleIndex;
        // The save dialog gets a copy because events is cleared next and refilled by the next
        // recording.
        List<LightMotionEvent> recorded = new ArrayList<>(events);
        events.clear();
        capturer.dismiss();
        RecordSettingDialog.Builder builder = RecordSettingDialog.createBuilder();
        builder.setColor(Color.parseColor("#80000000"));
        builder.inflater = capturer.pluginResources;
        builder.buildSave(capturer.getOwnerActivity(), recorded, record).show();
    }

    /**
     * Exit: the capturer closes and the floating icon comes back.
     */
    public void exitCapturer() {
        endSession();
        events.clear();
        capturer.dismiss();
        capturer.activityWatcher.getIconDialog().show();
    }

    /**
     * The help of the motion player.
     */
    public void showHelp() {
        new MotionPlayerIntroDialog(capturer.getOwnerActivity(), capturer.pluginResources).showAnimated(false);
    }

    public final void endSession() {
        if (session != null) {
            // Setting paused to false and notifying wakes a timer that is waiting out a pause, so
            // it can see cancelled; a second call only sets the same flags again.
            synchronized (session.lock) {
                session.cancelled = true;
                session.paused = false;
                session.lock.notifyAll();
            }
        }
    }

    /**
     * The 20-minute limit was reached: nothing more is recorded and the menu shows the limitation
     * view, whose tap stops the recording. A session that was stopped earlier ends silently.
     */
    public static void finishRecord(MotionRecorder recorder) {
        if (recorder.session == null || recorder.session.elapsed <= 1200000L) {
            return;
        }
        recorder.capturer.recording = false;
        recorder.capturer.menu.setMenuMode(2);
    }
}
