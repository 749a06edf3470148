/*
 * Owns one clicker session. setup creates the PointManager, the menu panel (which gets this
 * session as its ActionCallbacks), an optional guide prompt and the first point's bubble, and only
 * then calls init. show opens the menu, then one guide, then the points. dismissAll closes the
 * menu, guide and bubbles, and finally calls pointManager.onDismiss. The ActionCallbacks methods
 * forward to pointManager, and start is guarded by its started flag.
 */
package com.gh.plugin.ui;

import android.view.Gravity;
import android.view.View;

import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

/**
 * Builds a PointManager, the menu dialog and, when showGuide is set, a first point with its guide
 * bubble. Most lifecycle callbacks just forward to pointManager.
 */
public class ClickerSession implements ActionCallbacks, View.OnClickListener {

    /**
     * Field initializers run before the constructor body, so resources is already set when setup()
     * passes it to the dialogs.
     */
    public PluginResources resources = AppContext.instance.activityWatcher.resources;
    public boolean useDialog;
    public ClickerMenuDialog menuDialog;
    public PromptDialog tipDialog;
    public boolean showGuide;
    public PointGuideDialog guideBubble;
    public ClickerSchemeBean scheme;
    public PointManager pointManager;

    /**
     * useDialog stays false here, so a shown guide always uses the bubble.
     */
    public ClickerSession(boolean showGuide, ClickerSchemeBean scheme) {
        // Both fields are assigned before setup(), which reads them.
        this.showGuide = showGuide;
        this.scheme = scheme;
        setup();
    }

    @Override
    public void showPoints() {
	// showPoints, enable and resume all map to refresh; only hide, disable and pause have their
	// own PointManager calls.
	pointManager.refresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void enable() {
	pointManager.refresh();
    }

    @Override
    public void start() {
	// pointManager.start() runs only once; later calls do nothing while it is started.
	if (!pointManager.started) {
	    pointManager.start();
	}
    }

    @Override
    public void resume() {
	pointManager.refresh();
    }

    /**
     * scheme stays null with this constructor.
     */
    public ClickerSession(boolean showGuide, boolean useDialog) {
        // useDialog must be set before setup(), which builds tipDialog only when it is true;
        // show() later picks that dialog.
        this.showGuide = showGuide;
        this.useDialog = useDialog;
        setup();
    }

    @Override
    public void release() {
        pointManager.release();
    }

    public void dismissAll() {
        // The menu's onDismissed is where release() and the runningTasks removal happen for this
        // session.
        menuDialog.dismiss();
        // the guide cannot be closed by a touch outside it
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The bubble list may be null or empty; each bubble is dismissed before the panel's own
        // dismiss handling.
        if (pointManager.pointDialogs != null && !pointManager.pointDialogs.isEmpty()) {
            for (PointGuideDialog bubble : pointManager.pointDialogs)
                bubble.dismiss();
        }
        pointManager.onDismiss();
    }

    public void setup() {
        // Must be created first, because the menu dialog and the guide bubble both receive it.
        pointManager = new PointManager(this, showGuide, scheme);

        // The menu constructor links itself into pointManager.menu.
        menuDialog = new ClickerMenuDialog(AppContext.instance.activityTracker.getCurrentActivity(),
            resources, 6, this, pointManager, showGuide);

        if (useDialog) {
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.title = "\u4f7f\u7528\u6307\u5357";
            builder.dismissOnTouch = false;
            builder.content = "\u5173\u4e8e\u5355\u70b9\u8bbe\u7f6e<br>\u70b9\u51fb\u5668\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u53ef\u9488\u5bf9\u5355\u4e2a\u70b9\u8fdb\u884c\u5355\u72ec\u8bbe\u7f6e\uff0c\u957f\u6309\u5373\u53ef\u547c\u51fa\u8bbe\u7f6e\u5bf9\u5e94\u7684\u8bbe\u7f6e\u754c\u9762";
            builder.contentGravity = Gravity.START;
            builder.positiveText = "\u77e5\u9053\u4e86";
            builder.hideNegativeButton = true;
            // The positive button is handled by ShowGuideBubbleListener, which is given this
            // session.
            builder.positiveClickListener = new ShowGuideBubbleListener(this);
            // Built against the activity current at setup time; it is shown only later, by show().
            tipDialog = builder.create(AppContext.instance.activityTracker.getCurrentActivity(), null);
        }

        // One point is added before init() so the panel starts with a point that the bubble is
        // anchored to.
        if (showGuide) {
            ClickerPointBean firstPoint = new ClickerPointBean();
            // A fresh bean goes straight into the list, not through addPoint, and the same object
            // is handed to the bubble.
            pointManager.points.add(firstPoint);
            if (AppContext.instance.preferenceStore.hadLongClickPoint()) {
                AppContext.instance.preferenceStore.hadLongClickPoint();
                guideBubble = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(),
		    resources, false, firstPoint, pointManager);
                guideBubble.isFirstPoint = false;
            } else {
                AppContext.instance.preferenceStore.hadLongClickPoint();
                AppContext runtime = AppContext.instance;
                PreferenceStore preferences = runtime.preferenceStore;
                // The bubble is shown at most 3 times, and only within one day of the stored time
                boolean withinOneDay = runtime.networkTime.getCurrentTime()
                        - preferences.getFirstInstallTime() <= 86400000L;
                // The count rises only when a bubble with its hint is built. At count 2 the hint
                // shows and 3 is stored, so later setups build the bubble without a hint.
                if (preferences.getStore().getInt("clickerPointBubbleShowCount", 0) < 3
                        && withinOneDay) {
                    guideBubble = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(),
		        resources, true, firstPoint, pointManager);
                    AppContext.instance.preferenceStore
			    .getStore()
			    .putInt("clickerPointBubbleShowCount",
                                 AppContext.instance.preferenceStore.getStore().getInt(
			        "clickerPointBubbleShowCount", 0) + 1);
                } else {
                    guideBubble = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(), resources,
		        false, firstPoint, pointManager);
                    // Both no-hint branches clear isFirstPoint; only the hinted bubble keeps the
                    // value PointGuideDialog gives it.
                    guideBubble.isFirstPoint = false;
                }
            }
            // Registered so that dismissAll finds and closes it along with the other bubbles.
            pointManager.pointDialogs.add(guideBubble);
        }
        // Runs last, after the first point and bubble are registered.
        pointManager.init();
    }

    @Override
    public void pause() {
	pointManager.pause();
    }

    public void show() {
        menuDialog.show();
        // Only one guide shows: tipDialog when useDialog is set, otherwise the bubble. Without
        // showGuide neither is shown, even if tipDialog was built.
        if (showGuide)
            (useDialog ? tipDialog : guideBubble).show();
        pointManager.show();
    }

    @Override
    public void hide() {
	pointManager.hide();
    }

    @Override
    public void disable() {
	pointManager.disable();
    }
}
