/*
 * Saves a list of recorded touch events as a script through a settings dialog. fillViews seeds the
 * name, loop count and interval fields, and the on*Changed callbacks correct or check input as it
 * is typed. onPositiveClick copies the fields into the scheme record and starts a background
 * export of the events to a script file and a zip. attachView must run before any callback that
 * touches view, because view stays null until then. countDownTimer is shared by setSaveEnabled and
 * onDismiss, and onNegativeClick throws the events away and sends an analytics click event.
 */
package com.gh.plugin.ui;

import android.view.View;

import java.io.File;
import java.util.List;

public class SchemeSavePresenter implements
        SettingContract {

    /**
     * This is the same list handed to the exporter on save, so clearing it in onNegativeClick or
     * onClear empties what the exporter holds too.
     */
    public List<LightMotionEvent> events;
    public ScriptRecord scheme;
    public DelayTimer countDownTimer;
    /**
     * Starts at 0 in fillViews and is only read for the finite-mode hint in onLoopModeSwitchClick.
     */
    public int loopCount;
    /**
     * Starts true in fillViews and is flipped by each mode-switch click. Its value is what gets
     * passed to setLoopInputsEnabled.
     */
    public boolean infiniteLoop;
    public String defaultName;
    public MotionRecord exporter;
    public RecordSettingDialog view;
    public int defaultInterval;
    public String lastLoopText;
    public ScriptManager schemeStore;
    /**
     * Set only by onNameChanged and read by onPositiveClick.
     */
    public boolean nameExists;

    public SchemeSavePresenter(List<LightMotionEvent> events, ScriptRecord scheme) {
        this.events = events;
        this.scheme = scheme;
        schemeStore = ScriptManager.Holder.instance;
        exporter = new MotionRecord();
    }

    @Override
    public void onPositiveClick(String name, String loopCountText, String loopIntervalText) {
        // Saving does nothing while onNameChanged has flagged the typed name as taken.
        if (nameExists)
            return;
        if (CompatUtils.isEmpty(name)) {
            scheme.name = defaultName;
        } else {
            scheme.name = name;
        }
        // Empty fields fall back: loop count 0, interval defaultInterval, which fillViews sets to
        // 0.
        if (CompatUtils.isEmpty(loopCountText)) {
            scheme.loopCount = 0;
        } else {
            // Text "5" gives loopCount 5, while text that is not an integer makes Integer.valueOf
            // throw NumberFormatException before anything else is saved.
            scheme.loopCount = Integer.valueOf(loopCountText);
        }
        if (CompatUtils.isEmpty(loopIntervalText)) {
            scheme.loopInterval = defaultInterval;
        } else {
            scheme.loopInterval = Integer.valueOf(loopIntervalText);
        }
        // Shows the loading state before the files are deleted and the export is queued.
        setSaveEnabled(true);
        // createdTime 42 gives 42.lua.zip and 42.lua in the script dir. The old zip and script are
        // deleted before the export writes new ones.
        final File zipFile = new File(AppContext.instance.storageDir
                .getScriptDir(), String.valueOf(scheme.createdTime) + ".lua.zip");
        FileUtils.delete(zipFile);
        final File scriptFile = new File(AppContext.instance.storageDir
                .getScriptDir(), String.valueOf(scheme.createdTime) + ".lua");
        FileUtils.delete(scriptFile);
        exporter.listener = new SaveExportListener(this);
        exporter.events = events;
        exporter.zipFile = zipFile;
        exporter.scriptFile = scriptFile;
        // Progress and start time are reset so the new run starts from zero.
        exporter.progress = 0;
        exporter.startTime = 0L;
        // An export still held from an earlier click is cancelled before the new task replaces it
        // in exporter.task, so only the latest task stays referenced.
        TaskExecutors.TaskBase previousTask = exporter.task;
        if (previousTask != null) {
            previousTask.cancel();
        }
        TaskExecutors.execute(exporter.task = new MotionExportTask(exporter));
    }

    @Override
    public void onNegativeClick() {
        events.clear();
        view.dismiss();
        // The icon dialog is reopened once this dialog is dismissed.
        view.activityWatcher.getIconDialog().show();
        boolean fromTransitionPage = AppContext.instance.activityWatcher.pageHistory.isTransitionPage();
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams properties = builder.properties;
        properties.put("name", properties.wrap("\u653e\u5f03"));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams content = new AnalyticsParams();
        // These are the scheme's current values: what onPositiveClick last stored, or the record's
        // own values if saving never ran.
        content.put("scheme_name", content.wrap(scheme.name));
        content.put("loop_count", content.wrap(Integer.valueOf(scheme.loopCount)));
        content.put("loop_interval", content.wrap(Integer.valueOf(scheme.loopInterval)));
        content.put("source", content.wrap(
                fromTransitionPage ? "\u8fde\u70b9\u5668\u8fc7\u6e21\u9875\u9762" : "\u8fde\u70b9\u5668\u9875\u9762"));
        builder.contentParams(content);
        tracker.track(builder.build(), 0L, false);
    }

    @Override
    public void fillViews() {
        view.titleText.setText("\u4fdd\u5b58\u65b9\u6848");
        view.negativeText.setText("\u653e\u5f03");
        view.positiveText.setText("\u4fdd\u5b58");

        // Pick the first numbered default name that is not taken yet
        int defaultSchemeIndex = schemeStore.size();
        String name;
        do {
            defaultSchemeIndex++;
            name = StringHelper.concat("\u65b9\u6848", defaultSchemeIndex);
        } while (schemeStore.hasRecord(name));

        defaultName = name;
        view.nameEdit.setText(name);
        view.nameEdit.setHint(defaultName);

        // The loop count kept for the ∞ switch starts empty.
        lastLoopText = "";
        defaultInterval = 0;
        // The field and its hint both show 0, which matches defaultInterval.
        view.loopIntervalEdit.setText(String.valueOf(0));
        view.loopIntervalEdit.setHint(String.valueOf(defaultInterval));

        loopCount = 0;
        // Set to true here, so the first mode-switch click turns it to false.
        infiniteLoop = true;

        String text = String.valueOf(0);
        view.loopCountEdit.setText(text);
        view.loopCountEdit.setHint(text);

        view.setLoopInputsEnabled(infiniteLoop);

        view.setLoading(false);
        view.closeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoopCountChanged(String text) {
        if (CompatUtils.isEmpty(text))
            return;
        char[] chars = text.toCharArray();
        // Each call strips one leading zero. For example, "0" becomes "" and "05" becomes "5".
        if (chars[0] == '0') {
            view.loopCountEdit.setText(text.substring(1));
        }
    }

    @Override
    public void onShown() {
        PageHistory pageHistory = view.activityWatcher.pageHistory;
        // The save page is pushed before the names are read, so the current page is this dialog
        // and the previous page is the one that opened it.
        pageHistory.pages.add(PageHistory.Page.MOTION_PLAYER_SAVE);
        boolean fromTransitionPage = AppContext.instance.activityWatcher.pageHistory.isTransitionPage();
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(pageHistory.getCurrentPageName());
        builder.page(pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams content = new AnalyticsParams();
        content.put("previous_page", content.wrap(pageHistory.getPreviousPageName()));
        content.put("source", content.wrap(
                fromTransitionPage ? "\u8fde\u70b9\u5668\u8fc7\u6e21\u9875\u9762" : "\u8fde\u70b9\u5668\u9875\u9762"));
        builder.contentParams(content);
        tracker.track(builder.build(), 0L, false);
    }

    @Override
    public void onLoopIntervalChanged(String text) {
        if (CompatUtils.isEmpty(text))
            return;
        char[] chars = text.toCharArray();
        // Only text of three or more characters is parsed, so "700" is reset to "600" while
        // two-digit values are left as typed.
        if (chars.length >= 3) {
            if (Integer.parseInt(text) > 600) {
                view.loopIntervalEdit.setText("600");
            }
        }
    }

    @Override
    public void onLoopModeSwitchClick(String loopCountText) {
        // Each call flips the loop mode. The argument is stored in lastLoopText only when switching
        // to infinite, and in finite mode the hint shows loopCount.
        infiniteLoop = !infiniteLoop;
        if (infiniteLoop) {
            lastLoopText = loopCountText;
        }
        // Starting from fillViews, the first click makes the mode finite and sets the field to
        // lastLoopText "" with hint "0". A second click with "5" typed stores "5" and clears the
        // field. A third click puts "5" back.
        String text = infiniteLoop ? "" : String.valueOf(lastLoopText);
        view.loopCountEdit.setText(text);
        text = infiniteLoop ? "\u65e0\u9650" : String.valueOf(loopCount);
        view.loopCountEdit.setHint(text);
        view.setLoopInputsEnabled(infiniteLoop);
    }

    public void onClear() {
        events.clear();
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void onDismiss() {
        // Stops any pending mask timer left by setSaveEnabled once the dialog goes away.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNameChanged(String name) {
        // An empty name returns here and leaves nameExists and the error view at their previous
        // values.
        if (CompatUtils.isEmpty(name))
            return;
        boolean nameExists = ScriptManager.Holder.instance.recordsByName.containsKey(name);
        view.setNameErrorVisible(nameExists);
        this.nameExists = nameExists;
    }

    @Override
    public void attachView(RecordSettingDialog dialog) {
        view = dialog;
    }

    /**
     * When passed true, any earlier timer is replaced, loading is shown with a transparent mask,
     * and after 400 ms the mask is made non-transparent. When passed false, the timer is cancelled
     * and loading is hidden.
     */
    public final void setSaveEnabled(boolean enable) {
        if (enable) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new DelayTimer(400L) {

                @Override
                public void onFinished() {
                    view.setMaskTransparent(false);
                }
            };
            view.setLoading(enable);
            view.setMaskTransparent(enable);
            countDownTimer.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            view.setLoading(false);
        }
    }

}
