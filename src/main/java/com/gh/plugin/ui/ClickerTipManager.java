package com.gh.plugin.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Builds a PointManager, the menu dialog and, when showGuide is set, a first point with its guide
 * bubble. Most lifecycle callbacks just forward to pointPanel.
 */
public class ClickerTipManager implements ActionCallbacks, View.OnClickListener {

    public PluginResources style = AppContext.instance.activityWatcher.resources;
    public boolean useDialog;
    public ClickerMenuDialog mainDialog;
    public PromptDialog tipDialog;
    public boolean showGuide;
    public PointGuideDialog guideBubble;
    public ClickSchemeInfo callback;
    public PointManager pointPanel;

    /**
     * useDialog stays false here, so a shown guide always uses the bubble.
     */
    public ClickerTipManager(boolean showGuide, ClickSchemeInfo callback) {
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
    public ClickerTipManager(boolean showGuide, boolean useDialog) {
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
        // The bubble list may be null or empty; each bubble is dismissed before the panel's own
        // dismiss handling.
        if (pointPanel.guideBubbles != null && !pointPanel.guideBubbles.isEmpty()) {
            for (PointGuideDialog bubble : pointPanel.guideBubbles)
                bubble.dismiss();
        }
        pointPanel.onDismiss();
    }

    public void setup() {
        // Must be created first, because the menu dialog and the guide bubble both receive it.
        pointPanel = new PointManager(this, showGuide, callback);

        mainDialog = new ClickerMenuDialog(AppContext.instance.contextHolder.getContext(),
            style, 6, this, pointPanel, showGuide);

        if (useDialog) {
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.title = "\u4f7f\u7528\u6307\u5357";
            builder.dismissOnTouch = false;
            builder.content = "\u5173\u4e8e\u5355\u70b9\u8bbe\u7f6e<br>\u70b9\u51fb\u5668\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u53ef\u9488\u5bf9\u5355\u4e2a\u70b9\u8fdb\u884c\u5355\u72ec\u8bbe\u7f6e\uff0c\u957f\u6309\u5373\u53ef\u547c\u51fa\u8bbe\u7f6e\u5bf9\u5e94\u7684\u8bbe\u7f6e\u754c\u9762";
            builder.contentGravity = Gravity.START;
            builder.positiveText = "\u77e5\u9053\u4e86";
            builder.hideNegativeButton = true;
            builder.positiveClickListener = new DismissClickListener2(this);
            tipDialog = builder.create(AppContext.instance.contextHolder.getContext(), null);
        }

        // One point is added before init() so the panel starts with a point that the bubble is
        // anchored to.
        if (showGuide) {
            ClickPosition firstPoint = new ClickPosition();
            pointPanel.points.add(firstPoint);
            if (AppContext.instance.preferences.isBubbleDisabled()) {
                AppContext.instance.preferences.isBubbleDisabled();
                guideBubble = new PointGuideDialog(AppContext.instance.contextHolder.getContext(),
		    style, false, firstPoint, pointPanel);
                guideBubble.showHint = false;
            } else {
                AppContext.instance.preferences.isBubbleDisabled();
                AppContext runtime = AppContext.instance;
                PreferenceStore preferences = runtime.preferences;
                // The bubble is shown at most 3 times, and only within one day of the stored time
                boolean withinOneDay = runtime.clock.currentTimeMillis()
                        - preferences.getFirstLaunchTime() <= 86400000L;
                // The count rises only when a bubble with its hint is built. At count 2 the hint
                // shows and 3 is stored, so later setups build the bubble without a hint.
                if (preferences.getPrefs().getInt("clickerPointBubbleShowCount", 0) < 3
                        && withinOneDay) {
                    guideBubble = new PointGuideDialog(AppContext.instance.contextHolder.getContext(),
		        style, true, firstPoint, pointPanel);
                    AppContext.instance.preferences
			    .getPrefs()
			    .putInt("clickerPointBubbleShowCount",
                                 AppContext.instance.preferences.getPrefs().getInt(
			        "clickerPointBubbleShowCount", 0) + 1);
                } else {
                    guideBubble = new PointGuideDialog(AppContext.instance.contextHolder.getContext(), style,
		        false, firstPoint, pointPanel);
                    guideBubble.showHint = false;
                }
            }
            pointPanel.guideBubbles.add(guideBubble);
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
