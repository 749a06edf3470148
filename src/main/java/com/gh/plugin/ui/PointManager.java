/*
 * Owns the clicker's current scheme and replays it. points is the scheme's own list, and
 * pointDialogs holds one PointGuideDialog marker per point at the same index. step, posted on a
 * main-thread Handler, alternates press and release until the loop count runs out or pause is
 * called. Each press is aimed at the centre of the point's marker and injected into the window of
 * the marker's owner activity. The static running and disabled flags are shared by all instances,
 * and menu is told of modifications and run-state changes.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The clicker's scheme manager: the points of the scheme being edited, one marker window per point,
 * and the run that taps them in the game's window.
 */
public class PointManager {
    /**
     * A scheme is running; only one session runs at a time, so the flag is shared.
     */
    public static boolean running;
    /**
     * The markers ignore touches while this is set (it is set while a scheme runs).
     */
    public static boolean disabled;

    public ClickerSession owner;
    public boolean showGuide;
    // The same list as currentScheme.pointBeanList, so a saved scheme carries its points.
    public List<ClickerPointBean> points;
    // Parallel to points: pointDialogs.get(i) is the marker of points.get(i).
    public List<PointGuideDialog> pointDialogs = new ArrayList<>();
    public ClickerSchemeBean currentScheme;
    public String currentSchemeName;
    /**
     * May be null; every use in this class checks it first.
     */
    public ClickerMenuDialog menu;
    public boolean started;
    public boolean modified;
    /**
     * Set by hide, so that points added afterwards start hidden too.
     */
    public boolean hidden;

    /**
     * Every run step executes on the main thread, which is where the marker views are read.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // Run position: loop number, point index, tap number of that point, and whether a press is down.
    public int loopCursor;
    public int pointCursor;
    public int tapCursor;
    public boolean pressing;
    public long downTime;
    public float tapX, tapY;
    public Activity tapTarget;
    /**
     * step reposts this same instance, so one runnable carries the whole run, and removeCallbacks
     * on it stops the run.
     */
    public Runnable tapTask = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    /**
     * A null scheme starts a new, unnamed one; otherwise the saved scheme's points are edited.
     */
    public PointManager(ClickerSession owner, boolean showGuide, ClickerSchemeBean scheme) {
        this.owner = owner;
        this.showGuide = showGuide;
        if (scheme == null) {
            scheme = new ClickerSchemeBean();
        } else {
            currentSchemeName = scheme.schemeName;
        }
        // A scheme saved without points gets an empty list here, so points is never null after
        // construction.
        if (scheme.pointBeanList == null) {
            scheme.pointBeanList = new LinkedList<>();
        }
        currentScheme = scheme;
        points = scheme.pointBeanList;
    }

    /**
     * The scheme being edited. After its deletion (SchemeSettingDialog) a new unnamed one takes the current
     * points.
     */
    public ClickerSchemeBean getScheme() {
        if (currentScheme == null) {
            currentScheme = new ClickerSchemeBean();
            // The new scheme takes the same list object, so later edits to points reach it.
            currentScheme.pointBeanList = points;
            currentSchemeName = null;
        }
        return currentScheme;
    }

    public int indexOf(ClickerPointBean point) {
        for (int i = 0; i < points.size(); i++) {
            // Points are compared by identity, so two points with equal fields are still told
            // apart.
            if (points.get(i) == point) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives a new point its place (a grid of 48 dp steps from the screen centre, by its index) and
     * the scheme's press time.
     */
    public void attachPoint(ClickerPointBean point) {
        int index = indexOf(point);
        int step = AppContext.instance.activityWatcher.resources.dpToPx(48.0F);
        // The point must already be in points. Index 7 gives column 1, row 1, which is one step on
        // each axis (144 px at density 3). A point not in the list gets index -1, which gives x of
        // minus one step and y of 0.
        point.xLocation = (index % 6) * step;
        point.yLocation = (index / 6) * step;
        point.mClickTime = getScheme().clickTime;
    }

    /**
     * Builds the markers of points that have none yet (a loaded scheme) and marks the last one.
     */
    public void init() {
        Activity activity = AppContext.instance.activityTracker.getCurrentActivity();
        // Starting at the number of markers already built means repeated calls add only the
        // missing ones, which keeps both lists aligned.
        for (int i = pointDialogs.size(); i < points.size(); i++) {
            pointDialogs.add(new PointGuideDialog(activity, owner.resources, false, points.get(i), this));
        }
        renumber();
    }

    public void renumber() {
        for (int i = 0; i < pointDialogs.size(); i++) {
            PointGuideDialog dialog = pointDialogs.get(i);
            // Markers are numbered from 1, and only the final one is flagged as the last.
            dialog.pointIndex = i + 1;
            dialog.setLastPoint(i == pointDialogs.size() - 1);
        }
    }

    public void show() {
        hidden = false;
        for (PointGuideDialog dialog : pointDialogs) {
            // With the guide prompt up, the bubble waits for the prompt's button.
            if (dialog == owner.guideBubble && owner.tipDialog != null && owner.tipDialog.isShowing()) {
                continue;
            }
            // Markers that are already visible are left as they are.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void addPoint() {
        ClickerPointBean point = new ClickerPointBean();
        // The point is added to points before attachPoint runs, because attachPoint looks up its
        // index there.
        points.add(point);
        PointGuideDialog dialog = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(), owner.resources, false, point, this);
        attachPoint(point);
        pointDialogs.add(dialog);
        renumber();
        setModified();
        // Built even while the markers are hidden, since the run taps at its marker.
        dialog.show();
        // Hiding right after show keeps the new marker in line with the others when hide has been
        // called.
        if (hidden) {
            dialog.hide();
        }
    }

    public void deleteLastPoint() {
        if (points.isEmpty()) {
            return;
        }
        int last = points.size() - 1;
        points.remove(last);
        // Removing the same index from both lists keeps them parallel, and the removed marker is
        // dismissed.
        pointDialogs.remove(last).dismiss();
        renumber();
        setModified();
    }

    public void setModified() {
        modified = true;
        if (menu != null) {
            // Mirrors the flag into the menu when one is attached.
            menu.modified = true;
        }
    }

    /**
     * Starts the run from the first point: see step().
     */
    public void start() {
        // An empty scheme never starts, so running stays false.
        if (points.isEmpty()) {
            return;
        }
        started = true;
        running = true;
        disabled = true;
        loopCursor = 0;
        pointCursor = 0;
        tapCursor = 0;
        pressing = false;
        // Clearing any pending step first keeps a restart from running two chains of steps at
        // once.
        handler.removeCallbacks(tapTask);
        // The first press happens on a later pass of the main loop, not inside start.
        handler.post(tapTask);
        if (menu != null) {
            menu.updateViews();
        }
    }

    /**
     * Stops the run; a press that is down is released first.
     */
    public void pause() {
        handler.removeCallbacks(tapTask);
        // A press left down would leave the game holding a touch, so an up event is sent to
        // release it.
        if (pressing) {
            pressing = false;
            inject(MotionEvent.ACTION_UP);
        }
        started = false;
        running = false;
        disabled = false;
        if (menu != null) {
            menu.updateViews();
        }
    }

    /**
     * One run step. Each point is pressed clickCount times (default 1) for clickTime ms (default
     * the scheme's, else 75), clickInterval ms apart (default 1000); after the last point the
     * scheme's interval (default 1000) passes before the next loop. A loop count of 0 runs until
     * stopped.
     */
    public void step() {
        if (!running || points.isEmpty()) {
            return;
        }
        // Wraps the cursor back to the start when points were deleted during a run.
        if (pointCursor >= points.size()) {
            pointCursor = 0;
        }
        ClickerPointBean point = points.get(pointCursor);
        if (!pressing) {
            // The position is taken at each press, so moving a marker during a run moves the later
            // taps.
            locate(pointDialogs.get(pointCursor));
            downTime = SystemClock.uptimeMillis();
            pressing = true;
            inject(MotionEvent.ACTION_DOWN);
            int clickTime = point.mClickTime != 0 ? point.mClickTime : getScheme().clickTime;
            // Trace with every field at 0: a press of 75 ms, a release, then 1000 ms before the
            // next point. With schemeLoopCnt 2 and a single point, the second release ends the run
            // through pause.
            handler.postDelayed(tapTask, clickTime != 0 ? clickTime : 75);
            return;
        }
        pressing = false;
        inject(MotionEvent.ACTION_UP);
        // The interval runs from a release to the next press.
        long delay = point.mClickInterval != 0 ? point.mClickInterval : 1000;
        if (++tapCursor >= (point.mClickCnt != 0 ? point.mClickCnt : 1)) {
            tapCursor = 0;
            if (++pointCursor >= points.size()) {
                pointCursor = 0;
                int loops = getScheme().schemeLoopCnt;
                // A loop count of 0 skips this check, so the run never ends by itself.
                if (loops > 0 && ++loopCursor >= loops) {
                    pause();
                    return;
                }
                // After the last point of a loop, the scheme's interval takes the place of the
                // point's own.
                delay = getScheme().clickInterval != 0 ? getScheme().clickInterval : 1000;
            }
        }
        handler.postDelayed(tapTask, delay);
    }

    /**
     * Finds the centre of the point's marker on the screen, in the game window's coordinates.
     */
    public void locate(PointGuideDialog dialog) {
        tapTarget = dialog.getOwnerActivity();
        // Whichever of the two layouts is visible is the one measured.
        View marker = dialog.normalPointLayout.getVisibility() == View.VISIBLE ? dialog.normalPointLayout : dialog.firstPointLayout;
        int[] onScreen = new int[2];
        marker.getLocationOnScreen(onScreen);
        int[] gameOrigin = new int[2];
        tapTarget.getWindow().getDecorView().getLocationOnScreen(gameOrigin);
        // Converts from screen to window coordinates: a 60 px marker at screen (500, 300), in a
        // window whose decor starts at (0, 80), gives a tap at (530, 250).
        tapX = onScreen[0] + marker.getWidth() / 2.0F - gameOrigin[0];
        tapY = onScreen[1] + marker.getHeight() / 2.0F - gameOrigin[1];
    }

    /**
     * Delivers a touch to the game's window, as the motion capture does.
     */
    public void inject(int action) {
        // Nothing is sent until locate has chosen a window.
        if (tapTarget == null) {
            return;
        }
        // The down and up events share downTime, so together they form one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, tapX, tapY, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        tapTarget.getWindow().injectInputEvent(event);
    }

    public void hide() {
        hidden = true;
        for (PointGuideDialog dialog : pointDialogs) {
            dialog.hide();
        }
    }

    public void disable() {
        // Unlike pause, this sets only the flag, and refresh later recomputes it from running.
        disabled = true;
    }

    /**
     * Shows every marker again with its number, and the menu with the run state.
     */
    public void refresh() {
        hidden = false;
        // Markers accept touches again only when no run is in progress.
        disabled = running;
        renumber();
        for (PointGuideDialog dialog : pointDialogs) {
            dialog.show();
        }
        if (menu != null) {
            menu.updateViews();
        }
    }

    public void release() {
        // pause comes first so that no step runs against dismissed markers. The lists themselves
        // are kept.
        pause();
        for (PointGuideDialog dialog : pointDialogs) {
            dialog.dismiss();
        }
    }

    public void onDismiss() {
        // Dismissing the session stops the run and dismisses all markers.
        release();
    }
}
