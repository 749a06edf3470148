package com.gh.plugin.ui;

import android.view.Gravity;
import android.view.View;

import com.gh.plugin.main.dialog.clicker.bean.ClickerPointBean;
import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;

/**
 * Builds a PointManager, the menu dialog and, when showGuide is set, a first point with its guide
 * bubble. Most lifecycle callbacks just forward to pointPanel.
 */
public class ClickerSession implements ActionCallbacks, View.OnClickListener {

    public PluginResources style = AppContext.instance.activityWatcher.resources;
    public boolean useDialog;
    public ClickerMenuDialog mainDialog;
    public PromptDialog tipDialog;
    public boolean showGuide;
    public PointGuideDialog guideBubble;
    public ClickerSchemeBean callback;
    public PointManager pointPanel;

    /**
     * useDialog stays false here, so a shown guide always uses the bubble.
     */
    public ClickerSession(boolean showGuide, ClickerSchemeBean callback) {
        this.showGuide = showGuide;
        this.callback = callback;
        setup();
    }

    @Override
    public void show2() {
	pointPanel.refresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void enable() {
	pointPanel.refresh();
    }

    @Override
    public void reset() {
	// start() runs only once; later reset calls do nothing while the panel is started.
	if (!pointPanel.started) {
	    pointPanel.start();
	}
    }

    @Override
    public void resume() {
	pointPanel.refresh();
    }

    /**
     * callback stays null with this constructor.
     */
    public ClickerSession(boolean showGuide, boolean useDialog) {
        this.showGuide = showGuide;
        this.useDialog = useDialog;
        setup();
    }

    @Override
    public void release() {
        pointPanel.release();
    }

    public void dismissAll() {
        mainDialog.dismiss();
        // the guide cannot be closed by a touch outside it
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The bubble list may be null or empty; each bubble is dismissed before the panel's own
        // dismiss handling.
        if (pointPanel.pointDialogs != null && !pointPanel.pointDialogs.isEmpty()) {
            for (PointGuideDialog bubble : pointPanel.pointDialogs)
                bubble.dismiss();
        }
        pointPanel.onDismiss();
    }

    public void setup() {
        // Must be created first, because the menu dialog and the guide bubble both receive it.
        pointPanel = new PointManager(this, showGuide, callback);

        mainDialog = new ClickerMenuDialog(AppContext.instance.activityTracker.getCurrentActivity(),
            style, 6, this, pointPanel, showGuide);

        if (useDialog) {
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.title = "\u4f7f\u7528\u6307\u5357";
            builder.dismissOnTouch = false;
            builder.content = "\u5173\u4e8e\u5355\u70b9\u8bbe\u7f6e<br>\u70b9\u51fb\u5668\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u53ef\u9488\u5bf9\u5355\u4e2a\u70b9\u8fdb\u884c\u5355\u72ec\u8bbe\u7f6e\uff0c\u957f\u6309\u5373\u53ef\u547c\u51fa\u8bbe\u7f6e\u5bf9\u5e94\u7684\u8bbe\u7f6e\u754c\u9762";
            builder.contentGravity = Gravity.START;
            builder.positiveText = "\u77e5\u9053\u4e86";
            builder.hideNegativeButton = true;
            builder.positiveClickListener = new ShowGuideBubbleListener(this);
            tipDialog = builder.create(AppContext.instance.activityTracker.getCurrentActivity(), null);
        }

        // One point is added before init() so the panel starts with a point that the bubble is
        // anchored to.
        if (showGuide) {
            ClickerPointBean firstPoint = new ClickerPointBean();
            pointPanel.points.add(firstPoint);
            if (AppContext.instance.preferenceStore.hadLongClickPoint()) {
                AppContext.instance.preferenceStore.hadLongClickPoint();
                guideBubble = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(),
		    style, false, firstPoint, pointPanel);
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
		        style, true, firstPoint, pointPanel);
                    AppContext.instance.preferenceStore
			    .getStore()
			    .putInt("clickerPointBubbleShowCount",
                                 AppContext.instance.preferenceStore.getStore().getInt(
			        "clickerPointBubbleShowCount", 0) + 1);
                } else {
                    guideBubble = new PointGuideDialog(AppContext.instance.activityTracker.getCurrentActivity(), style,
		        false, firstPoint, pointPanel);
                    guideBubble.isFirstPoint = false;
                }
            }
            pointPanel.pointDialogs.add(guideBubble);
        }
        // Runs last, after the first point and bubble are registered.
        pointPanel.init();
    }

    @Override
    public void pause() {
	pointPanel.pause();
    }

    public void show3() {
        mainDialog.show();
        if (showGuide)
            (useDialog ? tipDialog : guideBubble).show();
        pointPanel.show();
    }

    @Override
    public void hide() {
	pointPanel.hide();
    }

    @Override
    public void disable() {
	pointPanel.disable();
    }
}
