/*
 * Drives the motion-player page: it fills a SchemeMainView, reacts to the selected script record
 * and to the player's progress, and reports page exposures and clicks to analytics. onCreate wires
 * everything in order: click handlers, feedback and notification visibility, the record listener,
 * the records observer and the playback callback. It then loads records and hooks the callback
 * into LuaSetup. Loaded records flow through recordsObserver into SchemeManager.select, while
 * recordListener switches the page between its loading, empty and normal layouts through
 * updateViewState.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Reacts to page callbacks; onStop, onPause and onDismiss do nothing here.
 */
public class MotionPlayerPresenter implements PanelPageCallback<SchemeMainView> {

    public final PluginConfigHelper service;
    public PageManager owner;
    /**
     * Not set by the constructor. It must be assigned before onCreate, which dereferences it
     * throughout.
     */
    public SchemeMainView view;
    public NotificationInfo config;
    public RecordResultCallback<List<ScriptRecord>> recordsObserver;
    public SchemeManager.Listener recordListener;
    public PlaybackListener progressCallback;
    /**
     * Updated by recordListener on every selection change, and null when the list is empty.
     */
    public ScriptRecord selectedRecord;

    public MotionPlayerPresenter(PageManager owner) {
        this.owner = owner;
        this.service = AppContext.instance.configHelper;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate() {
        // 设置介绍按钮文本
        String description = "查看介绍说明";
        SpannableString content = new SpannableString(description);
        // End index 6 is the full length of the six-character text, so the whole label is
        // underlined.
        content.setSpan(new UnderlineSpan(), 0, 6, 0); // 设置下划线
        view.gotoIntroduceText.setText(content);
        // 绑定事件
        CompatUtils.setClickListener(view.emptyIntroduceBtn, view);
        CompatUtils.setClickListener(view.gotoIntroduceText, view);
        CompatUtils.setClickListener(view.emptyFeedbackBtn, view);
        CompatUtils.setClickListener(view.emptyStartBtn, view);
        // Passes 1 when the view already shows its notification, else 0.
        view.setStateInfoVisible(view.notificationShown ? 1 : 0);
        CompatUtils.setClickListener(view.createBtn, view);
        CompatUtils.setClickListener(view.topbarFeedbackBtn, view);
        CompatUtils.setClickListener(view.topbarNotificationContainer, view);
        CompatUtils.setClickListener(view.emptyNotificationContainer, view);
        CompatUtils.setClickListener(view.recordInfo, view);
        CompatUtils.setClickListener(view.startPauseBtn, view);
        CompatUtils.setClickListener(view.stopBtn, view);
        CompatUtils.setClickListener(view.openRecordListBtn, view);
        // 设置反馈按钮
        boolean isOpenFeedback = service.config.pluginConfig.openFeedbackPage;
        view.topbarFeedbackBtn.setVisibility(isOpenFeedback ? View.VISIBLE : View.GONE);
        // 设置通知按钮
        config = service.getNotificationState();
        // When not dismissible, both the notification and the logo are hidden. Type 4 shows the
        // logo instead of the title, and any other type shows the title in both the top bar and
        // the empty view.
        if (config.dismissible) {
            if (config.type == 4) {
                view.setNotificationVisible(false);
                view.setLogoVisible(true);
            } else {
                view.setLogoVisible(false);
                view.setNotificationVisible(true);
                String title = config.title;
                view.topbarNotificationText.setText(title);
                view.emptyNotification.setText(title);
            }
        } else {
            view.setNotificationVisible(false);
            view.setLogoVisible(false);
        }
        // 绑定监听器
        recordListener = new SchemeManager.Listener() {
            @Override
            public void onRecordChanged(ScriptRecord result) {
                selectedRecord = result;
                if (result != null) {
                    int loopCount = result.loopCount;
                    // A count below 1 means endless: a count of 0 shows ∞, and a count of 3 shows
                    // 3.
                    view.loopCount.setText(loopCount < 1 ? "∞" : "" + loopCount);
                    view.loopCountDesc.setText("循环次数");
                    long interval = result.loopInterval;
                    String intervalText;
                    // Intervals up to 60 seconds are shown in seconds, so 45 becomes 45s; longer
                    // intervals are shown as minutes built from the m.s form.
                    if (interval <= 60L) {
                        intervalText = interval + "s";
                    } else {
                        String minutes = TimeFormat.format(interval * 1000L, "m.s");
                        try {
                            // The m.s text is parsed and reformatted to one decimal. For example,
                            // 2.00 becomes 2.0 and then 2 once the trailing .0 is cut, giving 2m,
                            // while 1.30 becomes 1.3 and keeps its decimal. If parsing fails, the
                            // raw m.s text is used.
                            minutes = new DecimalFormat("#.0").format(Double.valueOf(minutes));
                            // 去掉末尾的 ".0"
                            if (minutes.charAt(minutes.length() - 1) == '0') {
                                minutes = minutes.substring(0, minutes.length() - 2);
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        intervalText = StringHelper.concat(minutes, "m");
                    }
                    view.loopInterval.setText(intervalText);
                    view.recordName.setText(result.name);
                    updateViewState(2); // 任务不为空
                } else {
                    updateViewState(1); // 任务为空
                }
            }
        };
        recordsObserver = new RecordResultCallback<List<ScriptRecord>>() {
            @Override
            public void onError(Throwable e) {
                view.showLoadingState(1);
            }

            @Override
            public void onResult(List<ScriptRecord> list) {
                view.showLoadingState(2);
                // An empty list selects null, and any other list selects its first record.
                // recordListener maps null to the empty layout (1) and a record to the normal one
                // (2).
                if (list.size() < 1) {
                    SchemeManager.instance.select(null);
                } else {
                    SchemeManager.instance.select(list.get(0));
                }
            }
        };
        ScriptPlayer player = LuaSetup.Holder.instance.player;
        // With no player, the state text is updated for state 0.
        view.updateStateText(player != null ? player.state : 0);
        progressCallback = new PageListener(this) {
            @Override
            public void onStateChanged(int state, ScriptRecord record, long position) {
                view.updateStateText(state);
                // loopInterval is in seconds, as in the interval text above, so it is scaled to
                // milliseconds for showTime.
                view.showTime(position, record.loopInterval * 1000);
            }

            @Override
            public void onProgress(int state, ScriptRecord record, int loops, long position) {
                view.updateStateText(state);
                view.showTime(position, record.castTime);
                // Only states 6 and 8 touch the loop counter. With loopCount 5 after 2 loops it
                // shows 3 remaining, and an endless record (below 1) keeps ∞.
                if (state == 6 || state == 8) {
                    int loopCount = record.loopCount;
                    TextView loopCountText;
                    String text;
                    if (loopCount > 0) {
                        view.loopCountDesc.setText("剩余循环次数");
                        loopCountText = view.loopCount;
                        text = String.valueOf(loopCount - loops);
                    } else {
                        loopCountText = view.loopCount;
                        text = "∞";
                    }
                    loopCountText.setText(text);
                }
            }
        };
        // The loading layout and loading state are shown before any record arrives.
        updateViewState(0);
        view.showLoadingState(0);
        // Registered before records are fed to recordsObserver, so a selection made from an
        // already-loaded list can reach this page.
        SchemeManager.instance.addListener(recordListener);
        ScriptManager repository = ScriptManager.Holder.instance;
        // Records already in memory are delivered synchronously. Otherwise LoadRecordsTask loads
        // them on an executor and reports to the same observer.
        if (repository.loaded) {
            recordsObserver.onResult(repository.records);
        } else {
            TaskExecutors.execute(new LoadRecordsTask(repository, recordsObserver));
        }
        LuaSetup setup = LuaSetup.Holder.instance;
        // LuaSetup holds a single listener, so this page's callback replaces any earlier one.
        setup.listener = progressCallback;
        ScriptPlayer current = setup.player;
        view.updateStartPauseState(current != null ? current.state : 0);
    }

    /**
     * Makes start/pause and stop unclickable; bindClickable is the static counterpart that enables
     * them again.
     */
    public final void disableClicks() {
        view.startPauseBtn.setClickable(false);
        view.stopBtn.setClickable(false);
    }

    @Override
    public void onToggle(boolean shown, boolean isOwnerSelected) {
        if (shown) {
            PageHistory pageHistory = AppContext.instance.activityWatcher.pageHistory;
            // The guidance page is recorded when the empty layout is visible, otherwise the normal
            // player page.
            PageHistory.Page currentPage = view.emptyRoot.getVisibility() == View.VISIBLE
                    ? PageHistory.Page.MAIN_MOTION_PLAYER_GUIDANCE : PageHistory.Page.MAIN_MOTION_PLAYER;
            // 将选中的页面插入页面历史
            pageHistory.pages.add(currentPage);
            // When isOwnerSelected is false, a CLICK is logged first; the EXPOSURE below is logged
            // on every show. Both read the page names after the current page was added, so
            // previous_page is the page before it.
            if (!isOwnerSelected) {
                AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                builder.name(pageHistory.getCurrentPageName());
                builder.page(pageHistory.getCurrentPageName());
                builder.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams params = new AnalyticsParams();
                params.put("previous_page", params.wrap(pageHistory.getPreviousPageName()));
                builder.contentParams(params);
                analytics.track(builder.build(), 0L, false);
            }
            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            builder.name(pageHistory.getCurrentPageName());
            builder.page(pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.EXPOSURE);
            AnalyticsParams params = new AnalyticsParams();
            params.put("previous_page", params.wrap(pageHistory.getPreviousPageName()));
            builder.contentParams(params);
            analytics.track(builder.build(), 0L, false);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener from onCreate so SchemeManager no longer calls into this page's
        // view.
        SchemeManager.instance.listeners.remove(recordListener);
    }

    /**
     * 0 shows loading, 1 the empty guidance layout and 2 the normal layout. Any other value leaves
     * the layouts as they are but still runs the tracking below.
     */
    public final void updateViewState(int state) {
        if (state == 0) {
            view.loadingRoot.setVisibility(View.VISIBLE);
            view.emptyRoot.setVisibility(View.GONE);
            view.normalRoot.setVisibility(View.GONE);
        } else if (state == 1) {
            view.loadingRoot.setVisibility(View.GONE);
            view.emptyRoot.setVisibility(View.VISIBLE);
            view.normalRoot.setVisibility(View.GONE);
        } else if (state == 2) {
            view.loadingRoot.setVisibility(View.GONE);
            view.emptyRoot.setVisibility(View.GONE);
            view.normalRoot.setVisibility(View.VISIBLE);
        }
        // 埋点代码
        int selectedIndex = owner.selectedIndex;
        // Tracking runs only when the owner's selected page key is 1, meaning this page is the
        // selected one.
        boolean isSelectedPage = owner.pageKeys.get(selectedIndex).intValue() == 1;
        if (isSelectedPage) { // 如果为当前选中页面
            PageHistory pageHistory = AppContext.instance.activityWatcher.pageHistory;
            switch (state) {
                case 1:
                    // The page is pushed and an EXPOSURE logged only when it is not already the
                    // current page, so repeated updates with the same state log once.
                    if (pageHistory.getCurrentPage() != PageHistory.Page.MAIN_MOTION_PLAYER_GUIDANCE) {
                        pageHistory.pages.add(PageHistory.Page.MAIN_MOTION_PLAYER_GUIDANCE);
                        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                        builder.name(pageHistory.getCurrentPageName());
                        builder.page(pageHistory.getCurrentPageName());
                        builder.event(AnalyticsEvent.EventType.EXPOSURE);
                        AnalyticsParams params = new AnalyticsParams();
                        params.put("previous_page", params.wrap(pageHistory.getPreviousPageName()));
                        builder.contentParams(params);
                        analytics.track(builder.build(), 0L, false);
                    }
                    break;
                case 2:
                    if (pageHistory.getCurrentPage() != PageHistory.Page.MAIN_MOTION_PLAYER) {
                        pageHistory.pages.add(PageHistory.Page.MAIN_MOTION_PLAYER);
                        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                        builder.name(pageHistory.getCurrentPageName());
                        builder.page(pageHistory.getCurrentPageName());
                        builder.event(AnalyticsEvent.EventType.EXPOSURE);
                        AnalyticsParams params = new AnalyticsParams();
                        params.put("previous_page", params.wrap(pageHistory.getPreviousPageName()));
                        builder.contentParams(params);
                        analytics.track(builder.build(), 0L, false);
                    }
                    break;
            }
        }
    }

    public void showHelp() {
        MainDialog pageView = owner.pageView;
        // The feedback dialog opens with MAIN_MOTION_PLAYER as its page, whichever layout is
        // showing.
        new FeedbackDialog(pageView.getOwnerActivity(), pageView.pluginResources,
                PageHistory.Page.MAIN_MOTION_PLAYER).showAnimated(true);
        // 埋点代码
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams properties = builder.properties;
        properties.put("name", properties.wrap("帮助与反馈"));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        analytics.track(builder.build(), 0L, false);
    }

    public void createRecord(boolean newbie) {
        MainDialog dialog = owner.pageView;
        // The capturer is created in the end callback, so it opens only after the main dialog's
        // exit animation finishes and the dialog is dismissed.
        dialog.dismissAnimated(true, true, new AnimatedDialog.AnimationEndListener() {
            @Override
            public void onAnimationFinished(BaseDialog dismissed, Animation animation) {
                dismissed.dismiss();
                MotionCapturerDialog capturer = new MotionCapturerDialog(dialog.getOwnerActivity(), dialog.pluginResources);
                capturer.show();
            }
        });
        // Stored right away, before the animation ends, to record whether this creation is the
        // newbie one. The same flag picks the button name logged below.
        AppContext.instance.preferenceStore.getStore().putBoolean("createRecordFromEmptyRecordView", newbie);
        // 埋点代码
        AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        String btnName = newbie ? "开始设置" : "新建方案";
        AnalyticsParams properties = builder.properties;
        properties.put("name", properties.wrap(btnName));
        builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.CLICK);
        analytics.track(builder.build(), 0L, false);
    }

    public final void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The activity is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /**
     * The player's listener for this page: the runnables the player posts reach the page through
     * presenter.
     */
    public static abstract class PageListener implements PlaybackListener {
        public final MotionPlayerPresenter presenter;

        public PageListener(MotionPlayerPresenter presenter) {
            this.presenter = presenter;
        }
    }

    public static void bindClickable(MotionPlayerPresenter presenter) {
        SchemeMainView view = presenter.view;
        view.startPauseBtn.setClickable(true);
        view.stopBtn.setClickable(true);
    }
}
