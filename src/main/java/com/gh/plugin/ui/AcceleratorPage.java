/*
 * Binds the accelerator tab's view holder to AcceleratorManager and PreferenceStore. The seek
 * bar's maximum is the current upper limit and its progress is the saved level, which also indexes
 * accelerator.scaleLabels for the text. A drag is saved, applied and reported in
 * onStopTrackingTouch. prepareReport and sendReport pair up for other changes: the first keeps the
 * action and the level before the change, the second reports them with the level shown now.
 * onToggle records page views in the shared PageHistory and sends them through AnalyticsTracker.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.blankj.utilcode.util.Utils;

/**
 * Presenter of the accelerator page (tab "加速器"). The seek bar shows the saved speed level;
 * a new level is saved, and applied while speed-up is on. The switch turns speed-up on and off.
 */
public class AcceleratorPage implements PanelPageCallback<SpeedupViewHolder> {

    public interface LevelListener {
        void onLevelChanged(int level);
    }

    public PageManager host;
    /**
     * Must be set before onCreate runs, because onCreate and refresh read it at once.
     */
    public SpeedupViewHolder view;
    public final AcceleratorManager accelerator;
    public NotificationInfo notificationInfo;
    /**
     * Keeps the chosen level in prefs: turning speed-up on applies the saved level again.
     */
    public final LevelListener levelListener = new LevelListener() {
        @Override
        public void onLevelChanged(int level) {
            AppContext.instance.preferenceStore.setSavedScale(level);
        }
    };
    /**
     * The button and the level before the change, kept by prepareReport for sendReport.
     */
    public ScaleButton.Action reportAction;
    public int reportLevel;

    public AcceleratorPage(PageManager host) {
        this.host = host;
        this.accelerator = AppContext.instance.acceleratorManager;
    }

    @Override
    public void onCreate() {
        refresh();
        // The view holder itself handles clicks on the buttons, the switch, settings, feedback and
        // the notification.
        CompatUtils.setClickListener(view.minusButton, view);
        CompatUtils.setClickListener(view.plusButton, view);
        CompatUtils.setClickListener(view.activatedSwitchButton, view);
        CompatUtils.setClickListener(view.settingButton, view);
        CompatUtils.setClickListener(view.feedbackButton, view);
        CompatUtils.setClickListener(view.notificationBg, view);
        // A drag does what the buttons do, once the finger is lifted.
        view.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only the label follows the drag; nothing is saved or applied until the
                    // finger is lifted.
                    AcceleratorPage.this.view.scaleText.setText(accelerator.scaleLabels[progress]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The level at the start of the touch, so the report can give the speed before the
                // drag.
                reportLevel = getLevel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int level = getLevel();
                // A drag that ends where it began counts as plus, because equal levels are not
                // less.
                reportAction = level < reportLevel ? ScaleButton.Action.minus : ScaleButton.Action.plus;
                if (accelerator.scaleUpdateEnabled) {
                    accelerator.applyScale(level);
                }
                levelListener.onLevelChanged(level);
                // The report is sent even when the level did not change.
                sendReport();
            }
        });

        // Type 4 shows the logo in place of the notification text.
        notificationInfo = AppContext.instance.configHelper.getNotificationState();
        // When the notification is not visible, both the logo and the text are hidden.
        if (notificationInfo.visible) {
            if (notificationInfo.type == 4) {
                view.setNotificationVisible(false);
                view.setLogoVisible(true);
            } else {
                view.setLogoVisible(false);
                view.setNotificationVisible(true);
                view.notificationText.setText(notificationInfo.title);
            }
        } else {
            view.setNotificationVisible(false);
            view.setLogoVisible(false);
        }
    }

    /**
     * Shows the saved level within the current upper limit and the on/off state. Runs each time
     * the panel shows, since the icon and the settings dialog change both while it is away.
     */
    public void refresh() {
        int level = AppContext.instance.preferenceStore.getSavedScale();
        // The maximum is set first, so setProgress is clamped to the new limit and not the old
        // one.
        view.seekBar.setMax(accelerator.getUpperLimit());
        view.seekBar.setProgress(level);
        view.scaleText.setText(accelerator.scaleLabels[level]);
        // The icon reflects scaleUpdateEnabled, the same flag that level changes check before
        // applying.
        view.activatedStateIcon.setSelected(accelerator.scaleUpdateEnabled);
    }

    @Override
    public void onPause() {
        // The same redraw that onCreate does.
        refresh();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onToggle(boolean selected, boolean smooth) {
        // Every showing of the page is an exposure; a click too unless the panel only restored it.
        if (selected) {
            PageHistory history = AppContext.instance.activityWatcher.pageHistory;
            // The page is pushed before the events are built, so both events read a history that
            // already holds it.
            history.pages.add(PageHistory.Page.MAIN_ACC);
            trackPage(history, AnalyticsEvent.EventType.EXPOSURE);
            if (!smooth) {
                trackPage(history, AnalyticsEvent.EventType.CLICK);
            }
        }
    }

    private static void trackPage(PageHistory history, AnalyticsEvent.EventType type) {
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams params = builder.properties;
        // The name is a fixed page label; page and previous_page come from the history.
        params.put("name", params.wrap("\u52a0\u901f\u5668"));
        builder.page(history.getCurrentPageName());
        builder.event(type);
        AnalyticsParams content = new AnalyticsParams();
        content.put("previous_page", content.wrap(history.getPreviousPageName()));
        builder.contentParams(content);
        // Delay 0 and not urgent, so the event is sent under the tracker's one-minute rule rather
        // than at once.
        AppContext.instance.analyticsTracker.track(builder.build(), 0L, false);
    }

    public void prepareReport(ScaleButton.Action action) {
        reportAction = action;
        reportLevel = getLevel();
    }

    /**
     * One click event per level change, with the speed before and after it.
     */
    public void sendReport() {
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams params = builder.properties;
        // reportAction must already be set by prepareReport or by a drag, since its label is read
        // here.
        params.put("name", params.wrap(reportAction.label));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams content = new AnalyticsParams();
        // reportLevel is the level before the change; the new speed is read from the seek bar now.
        content.put("previous_speedup", content.wrap(accelerator.scaleLabels[reportLevel]));
        content.put("speedup", content.wrap(getSpeedup()));
        builder.contentParams(content);
        AppContext.instance.analyticsTracker.track(builder.build(), 0L, false);
    }

    public int getLevel() {
        return view.seekBar.getProgress();
    }

    /**
     * Label of the level shown, e.g. "X2".
     */
    public Object getSpeedup() {
        return accelerator.scaleLabels[getLevel()];
    }

    public final void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
