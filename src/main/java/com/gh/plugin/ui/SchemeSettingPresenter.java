/*
 * Backs the record settings dialog. attachView must come first, since every other method reads
 * view; fillViews then loads the record's name, loop interval and loop count into the edits, and
 * the change callbacks normalise those inputs and track name clashes. The infinite-loop flag, the
 * last loop text and the default count are shared state between fillViews, onLoopModeSwitchClick
 * and onPositiveClick. Save and delete run as tasks on TaskExecutors, with results delivered to
 * callbacks that end the loading state set by setLoading.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.view.View;

import java.io.File;

/**
 * Presenter for RecordSettingDialog: onLoopModeSwitchClick toggles infinite looping,
 * onNegativeClick asks before deleting, onPositiveClick saves, and onLoopIntervalChanged,
 * onLoopCountChanged and onNameChanged check the inputs.
 */
public class SchemeSettingPresenter implements SettingContract {

    public ScriptManager repository;
    public ScriptRecord scheme;
    public RecordSettingDialog view;
    /**
     * Written only by setLoading and cancelled before each replacement and on dismiss, so at most
     * one timer is pending.
     */
    public DelayTimer countdownTimer;
    /**
     * Loop count text written back when infinite mode is switched off; fillViews seeds it, and
     * onLoopModeSwitchClick replaces it on switching into infinite mode.
     */
    public String lastLoopText;
    /**
     * True when the stored loopCount is below 1, e.g. 0 or -1; an empty loop field saves as 0 in
     * this mode.
     */
    public boolean infiniteLoop;
    /**
     * Used as the hint and as the saved count when the loop field is left empty in finite mode; it
     * is 1 for a record that started out infinite.
     */
    public int defaultLoopCount;
    /**
     * Set by onNameChanged when another record already uses the typed name; onPositiveClick
     * refuses to save while it is true.
     */
    public boolean nameExists;


    /**
     * Edits are applied to a copy in onPositiveClick; the record passed in is never modified here.
     */
    public SchemeSettingPresenter( ScriptRecord record) {
        scheme = record;
        // Lookups, updates and deletes all go through the shared ScriptManager instance.
        repository = ScriptManager.Holder.instance;
    }

    @Override
    public void attachView(RecordSettingDialog view) {
        this.view = view;
    }

    @Override
    public void fillViews() {
        // Text and hint are both set to the stored values, so a cleared field still shows the old
        // value as its hint.
        view.titleText.setText("\u65b9\u6848\u8bbe\u7f6e");
        view.negativeText.setText("\u5220\u9664");
        view.positiveText.setText("\u4fdd\u5b58");

            //fill name
        view.nameEdit.setText(scheme.name);
        view.nameEdit.setHint(scheme.name);
            //fill interval
        view.loopIntervalEdit.setText(String.valueOf(scheme.loopInterval));
        view.loopIntervalEdit.setHint(String.valueOf(scheme.loopInterval));
            //fill loop count
        infiniteLoop = scheme.loopCount < 1;
        view.setLoopInputsEnabled(infiniteLoop);
        if (infiniteLoop) {
            defaultLoopCount = 1;
            view.loopCountEdit.setHint("\u65e0\u9650");
            view.loopCountEdit.setText("");
            lastLoopText = "";
        } else {
            defaultLoopCount = scheme.loopCount;
            view.loopCountEdit.setHint(String.valueOf(scheme.loopCount));
            view.loopCountEdit.setText(String.valueOf(scheme.loopCount));
            lastLoopText = String.valueOf(scheme.loopCount);
        }
        view.setLoading(false);
        view.closeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShown() {
        // The settings page is pushed onto the page history before any names are read, so the
        // current page name is this page and the previous name is the page it was opened from.
        PageHistory pages = view.activityWatcher.pageHistory;
        pages.pages.add(PageHistory.Page.MOTION_PLAYER_SETTING);
        AppContext app = AppContext.instance;
        AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
        track.name(pages.getCurrentPageName());
        track.page(pages.getCurrentPageName());
        track.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams content = new AnalyticsParams();
        String previousPage = pages.getPreviousPageName();
        content.put( "previous_page", content.wrap(previousPage));
        track.contentParams(content);
        app.analyticsTracker.track(track.build(), 0L, false);
    }

    @Override
    public void onLoopModeSwitchClick(String message) {
        // message becomes lastLoopText only on switching into infinite mode, and switching back
        // writes lastLoopText into the field; e.g. message 7 on entering infinite mode puts 7 back
        // when finite mode is turned on again.
        infiniteLoop = !infiniteLoop;
        if (infiniteLoop) {
            lastLoopText = message;
        }

        String loopCount = infiniteLoop ? "" : String.valueOf(lastLoopText);
        view.loopCountEdit.setText(loopCount);
        String loopCountHint = infiniteLoop ? "\u65e0\u9650" : String.valueOf(defaultLoopCount);
        view.loopCountEdit.setHint(loopCountHint);
        view.setLoopInputsEnabled(infiniteLoop);
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void onDismiss() {
        // Cancels any pending mask timer so it cannot fire after the dialog is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        String name = scheme.name;
        if (name != null) {
            ScriptRecord currentRecord = repository.recordsByName.get(name);
        }
    }

    public void trackClick() {
    }

    @Override
    public void onNegativeClick() {
        // The confirm prompt cannot be closed by touching outside it, and only its positive button
        // deletes.
        PromptDialog.Builder promptDialog = PromptDialog.createBuilder();
        promptDialog.title = "\u63d0\u793a";
        promptDialog.titleColor = Color.parseColor("#ff5d5d5d");
        promptDialog.content = "\u786e\u8ba4\u5220\u9664\u8be5\u65b9\u6848";
        promptDialog.negativeText = "\u53d6\u6d88";
        promptDialog.negativeTextColor = Color.parseColor("#ff5d5d5d");
        promptDialog.positiveText = "\u5220\u9664";
        promptDialog.positiveTextColor = Color.parseColor("#fff64747");
        promptDialog.negativeClickListener = new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View v) {
                            dialog.dismiss();
                        }
                    };
        promptDialog.positiveClickListener = new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(final BaseDialog dialog, View v) {
                            setLoading(true);
                            // DeleteSchemeTask runs on TaskExecutors. On success the record's lua
                            // file is deleted, loading ends and both dialogs close; on error only
                            // loading ends and both dialogs stay open.
                            TaskExecutors.execute(new DeleteSchemeTask(repository, scheme, new RecordResultCallback<ScriptRecord>() {
                                @Override
                                public void onResult(ScriptRecord deletedRecord) {
                                    FileUtils.delete(FileUtils.getFile(deletedRecord.luaFilePath));
                                    File file = FileUtils.getFile(deletedRecord.luaFilePath);
                                    boolean fileExists = file != null && file.exists();
                                    setLoading(false);
                                    dialog.dismiss();
                                    view.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.toString();
                                    setLoading(false);
                                }
                            }));
                        }
                    };
        promptDialog.dismissOnTouch = false;
        promptDialog.create(view.getOwnerActivity(), view.pluginResources).show();

        // 统计
        AppContext app = AppContext.instance;
        AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams properties = track.properties;
        properties.put("name", properties.wrap("\u5220\u9664"));
        track.page(app.activityWatcher.pageHistory.getCurrentPageName());
        track.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams params = new AnalyticsParams();
        params.put( "scheme_name", params.wrap(scheme.name));
        params.put( "loop_count", params.wrap(Integer.valueOf(scheme.loopCount)));
        params.put( "loop_interval", params.wrap(Integer.valueOf(scheme.loopInterval)));
        track.contentParams(params);
        app.analyticsTracker.track(track.build(), 0L, false);
    }

    @Override
    public void onCloseClick() {
        // Returns to the panel dialog with animation after closing this one.
        view.dismiss();
        view.activityWatcher.getPanelDialog().showAnimated(true);
    }

    @Override
    public void onPositiveClick(String name, String loop, String interval) {
        // A name already flagged by onNameChanged blocks saving without any message.
        if (nameExists) {
            return;
        }

        // The copy carries over every field of scheme, and only the edited fields are overwritten
        // below.
        ScriptRecord record = new ScriptRecord();
        record.copyFrom(scheme);
        // An empty name keeps the old name, and an empty interval keeps the old interval.
        if (!CompatUtils.isEmpty(name)) {
            record.name = name;
        }
        // An empty loop field saves 0 in infinite mode and defaultLoopCount otherwise; e.g. finite
        // mode with default 5 saves 5, while text 3 saves 3. Integer.valueOf throws
        // NumberFormatException on text that is not a number.
        if (CompatUtils.isEmpty(loop)) {
            record.loopCount = infiniteLoop ? 0 : defaultLoopCount;
        } else {
            record.loopCount = Integer.valueOf(loop);
        }
        if (!CompatUtils.isEmpty(interval)) {
            record.loopInterval = Integer.valueOf(interval);
        }
        setLoading(true);
        // The copy is stamped with one more modification and the current time before it is handed
        // to the update task.
        record.modificationCount++;
        record.modificationTime = TimeUtils.now();

        TaskExecutors.execute(new UpdateRecordTask(repository, record, new RecordResultCallback<ScriptRecord>() {
            @Override
            public void onResult(ScriptRecord result) {
                setLoading(false);
                view.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // A SQLite constraint failure is shown as a name error, which covers a name taken
                // after onNameChanged checked it; every error ends loading and leaves the dialog
                // open.
                if (e instanceof SQLiteConstraintException) {
                    view.setNameErrorVisible(true);
                }else if (e instanceof DatasetException) {
                }
                setLoading(false);
                e.toString();
            }
        }));

        // 统计
        AppContext app = AppContext.instance;
        AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams properties = track.properties;
        properties.put("name", properties.wrap("\u4fdd\u5b58"));
        track.page(app.activityWatcher.pageHistory.getCurrentPageName());
        track.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams params = new AnalyticsParams();
        params.put( "scheme_name", params.wrap(scheme.name));
        params.put( "loop_count", params.wrap(Integer.valueOf(scheme.loopCount)));
        params.put( "loop_interval", params.wrap(Integer.valueOf(scheme.loopInterval)));
        params.put( "lua_script_file_size", params.wrap(Long.valueOf(scheme.luaFileSize)));
        params.put( "total_cast_time", params.wrap(Long.valueOf(scheme.totalCastTime)));
        params.put( "total_motion", params.wrap(Integer.valueOf(scheme.motionCount)));
        track.contentParams(params);
        app.analyticsTracker.track(track.build(), 0L, false);
    }


    /**     规整loop interval数据
     */
    @Override
    public void onLoopIntervalChanged(String text) {
        // Strips one leading zero, e.g. 05 becomes 5, and caps values of three or more digits
        // above 600 at 600, e.g. 750 becomes 600. Both checks test the incoming text, so 0700 is
        // first set to 700 and then to 600.
        if (CompatUtils.isEmpty(text)) {
            return;
        } else {
            if (text.toCharArray()[0] == '0') {
                view.loopIntervalEdit.setText(text.substring(1));
            }
            if (text.toCharArray().length >= 3 && Integer.parseInt(text) > 600) {
                view.loopIntervalEdit.setText("600");
            }
        }
    }

    @Override
    public void onLoopCountChanged(String text) {
        // Strips one leading zero only, e.g. 03 becomes 3, and applies no upper bound.
        if (CompatUtils.isEmpty(text)) {
            return;
        } else {
            if (text.toCharArray()[0] == '0') {
                view.loopCountEdit.setText(text.substring(1));
            }
        }
    }

    @Override
    public void onNameChanged(String name) {
        // Empty input leaves nameExists unchanged; the record's own name clears it unchecked.
        if (CompatUtils.isEmpty(name)) {
            return;
        }
        if (!name.equals(scheme.name)) {
            // Any record in the shared name map with the typed name counts as a clash.
            nameExists = ScriptManager.Holder.instance.recordsByName.containsKey(name);
            view.setNameErrorVisible(nameExists);
        } else {
            nameExists = false;
            view.setNameErrorVisible(false);
        }
    }

    /**
     * Turning loading on shows it at once with a transparent mask and starts a fresh 400L timer
     * whose finish makes the mask non-transparent, so a task that ends before then cancels the
     * timer first. Turning loading off cancels the timer and hides loading.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new DelayTimer(400L) {
                @Override
                public void onFinished() {
                    view.setMaskTransparent(false);
                }
            };

            view.setLoading(true);
            view.setMaskTransparent(true);
            countdownTimer.start();
        } else {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            view.setLoading(false);
        }
    }

}
