/*
 * Drives the main panel of a plugin dialog, which holds a loading section, an empty section and a
 * normal section with a top bar, run controls and the selected record. bindViews must run before
 * any other method, since every view field is filled there from the given root. Callers then push
 * run state into updateStartPauseState and updateStateText, and elapsed times into showTime.
 * onClick routes each button id to the shared MotionPlayerPresenter, to LuaSetup's single player
 * or to a new dialog, and it logs most clicks through AppContext's analytics tracker.
 */
package com.gh.plugin.ui;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.main.custom.MarqueeTextView;

import java.util.Locale;

/**
 * Fields are public; bindViews writes every view field, while presenter, host and
 * notificationShown are set elsewhere or by the visibility methods.
 */
public class SchemeMainView implements View.OnClickListener {

    public MainDialog host;
    /**
     * Supplies the notification config, the selected record and the actions onClick triggers;
     * onClick reads it with no null check, so it must be set before the first click arrives.
     */
    public MotionPlayerPresenter presenter;
    /**
     * Holds the last value passed to setNotificationVisible, so updateStateText can choose between
     * showing the notification and hiding the top bar info when idle.
     */
    public boolean notificationShown;

    public ConstraintLayout loadingRoot;
    public ImageView loadingIcon;
    public TextView loadingDesc;

    public RelativeLayout emptyRoot;
    public RelativeLayout emptyIntroduceBtn;
    public RelativeLayout emptyFeedbackBtn;
    public RelativeLayout emptyNotificationContainer;
    public RelativeLayout emptyNotificationLayout;
    public ImageView emptyLogo;
    public MarqueeTextView emptyNotification;
    public TextView gotoIntroduceText;
    public RelativeLayout emptyStartBtn;

    public RelativeLayout normalRoot;
    public RelativeLayout createBtn;
    public RelativeLayout topbarFeedbackBtn;
    public RelativeLayout topbarNotificationContainer;
    public RelativeLayout topbarNotificationLayout;
    public ImageView topbarLogo;
    public MarqueeTextView topbarNotificationText;
    public ConstraintLayout topbarStateInfoContainer;
    public TextView loopCount;
    public TextView loopInterval;
    public TextView loopCountDesc;
    public ImageView startPauseIcon;
    public RelativeLayout startPauseBtn;
    public RelativeLayout stopBtn;
    public RelativeLayout openRecordListBtn;
    public TextView stateDesc;
    public TextView stateTimeInfo;
    public ConstraintLayout recordInfo;
    public TextView recordName;

    /**
     * Looks up each view by id under root; resources is not read here. An id absent from root
     * leaves its field null, and a later call that touches that field would throw.
     */
    public void bindViews(View root, PluginResources resources) {
        loadingRoot = root.findViewById(R.id.cl_loading_root);
        loadingIcon = root.findViewById(R.id.iv_loading_icon);
        loadingDesc = root.findViewById(R.id.tv_loading_desc);

        emptyRoot = root.findViewById(R.id.rl_empty_root);
        emptyIntroduceBtn = root.findViewById(R.id.rl_empty_topbar_introduce_btn);
        emptyFeedbackBtn = root.findViewById(R.id.rl_empty_topbar_feedback_btn);
        emptyNotificationContainer = root.findViewById(R.id.tv_empty_topbar_notification_container);
        emptyNotificationLayout = root.findViewById(R.id.rl_empty_topbar_notification);
        emptyLogo = root.findViewById(R.id.iv_empty_topbar_logo);
        emptyNotification = root.findViewById(R.id.tv_empty_topbar_notification);
        gotoIntroduceText = root.findViewById(R.id.tv_empty_goto_introducation);
        emptyStartBtn = root.findViewById(R.id.rl_empty_start_btn);

        normalRoot = root.findViewById(R.id.rl_normal_root);
        createBtn = root.findViewById(R.id.rl_topbar_create_btn);
        topbarFeedbackBtn = root.findViewById(R.id.rl_topbar_feedback_btn);
        topbarNotificationContainer = root.findViewById(R.id.rl_topbar_notification_container);
        topbarNotificationLayout = root.findViewById(R.id.rl_topbar_notification);
        topbarLogo = root.findViewById(R.id.iv_topbar_logo);
        topbarNotificationText = root.findViewById(R.id.tv_topbar_notification);
        topbarStateInfoContainer = root.findViewById(R.id.cl_topbar_state_info_container);
        loopCount = root.findViewById(R.id.tv_loop_count);
        loopInterval = root.findViewById(R.id.tv_loop_interval);
        loopCountDesc = root.findViewById(R.id.tv_loop_count_desc);
        startPauseBtn = root.findViewById(R.id.rl_start_pause_btn);
        stopBtn = root.findViewById(R.id.rl_stop_btn);
        openRecordListBtn = root.findViewById(R.id.rl_open_record_list_btn);
        stateDesc = root.findViewById(R.id.tv_topbar_state_desc);
        stateTimeInfo = root.findViewById(R.id.tv_topbar_state_time_info);
        recordName = root.findViewById(R.id.tv_record_name);
        startPauseIcon = root.findViewById(R.id.iv_start_pause_btn_icon);
        ImageView stopIcon = root.findViewById(R.id.iv_stop_btn_icon);
        recordInfo = root.findViewById(R.id.cl_record_info);
    }


    /**
     * State 0 sets one description and starts the spinner; states 1 and 2 each set their own
     * description and stop it; any other value leaves both views unchanged.
     */
    public void showLoadingState(int state) {
        switch (state) {
            case 0: {
                loadingDesc.setText("\u6b63\u5728\u52a0\u8f7d\u65b9\u6848\u914d\u7f6e");

                // Clearing first drops any earlier rotation before the new one is started.
                loadingIcon.clearAnimation();
                // Turns about the icon's own centre (0.5 of its width and height) from 0 to 359
                // degrees, so the restart at 0 does not repeat a frame; one turn per 1000 ms at
                // constant speed, repeated until cleared.
                RotateAnimation animation = new RotateAnimation(0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatMode(Animation.RESTART);
                animation.setRepeatCount(Animation.INFINITE);
                loadingIcon.startAnimation(animation);
                break;
            }

            case 1: {
                loadingDesc.setText("\u52a0\u8f7d\u65b9\u6848\u914d\u7f6e\u5931\u8d25");
                loadingIcon.clearAnimation();
                break;
            }
            case 2: {
                loadingDesc.setText("\u52a0\u8f7d\u65b9\u6848\u914d\u7f6e\u6210\u529f");
                loadingIcon.clearAnimation();
                break;
            }
        }
    }

    /**
     * Formats both values with the mm:ss pattern and joins them as current/total; e.g. texts 01:05
     * and 03:00 are shown as 01:05/03:00.
     */
    public void showTime(long currentTime, long totalTime) {
        String currentTimeText = TimeFormat.format(currentTime, "mm:ss");
        String totalTimeText = TimeFormat.format(totalTime, "mm:ss");

        String stateTimeText = String.format(Locale.getDefault(),"%s/%s", currentTimeText, totalTimeText);
        stateTimeInfo.setText(stateTimeText);
    }

    /**
     * Applies to both the normal and empty top bars so they stay in step, and records the value
     * for updateStateText.
     */
    public void setNotificationVisible(boolean isVisible) {
        topbarNotificationLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyNotificationLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        notificationShown = isVisible;
    }

    // 0: nothing shown, 1: notification, 2: running state info
    public final void setStateInfoVisible(int mode) {
        // Any mode other than 0, 1 or 2 leaves both containers as they are.
        switch (mode) {
            case 1: {
                topbarNotificationContainer.setVisibility(View.VISIBLE);
                topbarStateInfoContainer.setVisibility(View.GONE);
                break;
            }
            case 2: {
                topbarNotificationContainer.setVisibility(View.GONE);
                topbarStateInfoContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 0: {
                topbarNotificationContainer.setVisibility(View.GONE);
                topbarStateInfoContainer.setVisibility(View.GONE);
                break;
            }
        }
    }


    /**
     * Shows or hides the logo in both top bars together.
     */
    public void setLogoVisible(boolean isVisible) {
        topbarLogo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyLogo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
        switch (v.getId()) {

            // Both notification containers share this branch. Type 0 opens the config's webUrl in
            // the web view dialog; type 2 opens an app link when a certain package is installed,
            // or the assistant download URL when it is not; type 3 opens the download URL only
            // when that package is missing; any other type, or type 3 with the package installed,
            // does nothing.
            case R.id.rl_topbar_notification_container:
            case R.id.tv_empty_topbar_notification_container: {
                NotificationInfo notification = presenter.config;
                int type = notification.type;
                if (type != 0) {
                    String url;
                    if (type != 2) {
                        if (type != 3 || PackageChecker.isInstalled("com.gh.gamecenter")) {
                            return;
                        }
                        url = AppContext.instance.configHelper.getAssistantDownloadUrl();
                    } else {
                        url = PackageChecker.isInstalled("com.gh.gamecenter")
                                ? "appcenter://download?packageName=${packageName}"
                                .replace("${packageName}", AppContext.instance.analyticsTracker.deviceInfo.packageName)
                                : AppContext.instance.configHelper.getAssistantDownloadUrl();
                    }
                    presenter.openUri(Uri.parse(url));
                    return;
                }
                String link = notification.webUrl;
                WebViewDialog webViewDialog = presenter.owner.pageView.activityWatcher.getWebViewDialog();
                webViewDialog.showUrl(link, true, false);
                return;
            }

            // The empty section's start button and the top bar create button both call
            // createRecord, and only the empty section passes true.
            case R.id.rl_empty_start_btn:
                presenter.createRecord(true);
                return;

            case R.id.rl_topbar_create_btn:
                presenter.createRecord(false);
                return;

            // Both feedback buttons open help in the same way.
            case R.id.rl_empty_topbar_feedback_btn:
            case R.id.rl_topbar_feedback_btn:
                presenter.showHelp();
                return;

            // Opens the intro dialog without animation, then logs a click carrying a fixed name
            // and the current page name.
            case R.id.rl_empty_topbar_introduce_btn:
            case R.id.tv_empty_goto_introducation: {
                MainDialog dialog = presenter.owner.pageView;
                new MotionPlayerIntroDialog(dialog.getOwnerActivity(), dialog.pluginResources).showAnimated(false);
                AppContext app = AppContext.instance;
                // Each analytics block builds an event with a name property, the CLICK type and
                // the current page name, then sends it with 0L and false.
                AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = track.properties;
                params.put("name", params.wrap("\u67e5\u770b\u8bf4\u4ecb\u7ecd"));
                track.event(AnalyticsEvent.EventType.CLICK);
                track.page(app.activityWatcher.pageHistory.getCurrentPageName());
                app.analyticsTracker.track(track.build(), 0L, false);
                return;
            }

            // Acts on the shared LuaSetup. While a script runs, a paused player (state 2) is
            // resumed and any other player is paused. When nothing runs, the selected record is
            // started, after first stopping a still-active player if there is one. The click name
            // logged afterwards records which of these actions was taken.
            case R.id.rl_start_pause_btn: {
                String clickName = "\u542f\u52a8";
                LuaSetup setup = LuaSetup.Holder.instance;
                if (setup.isRunning()) {                    //当前执行脚本
                    ScriptPlayer player = setup.player;
                    // A null player counts as not paused, so the pause branch runs and its own
                    // null check skips the pause call.
                    boolean isPause = player != null && player.state == 2;
                    presenter.disableClicks();
                    if (isPause) {              //当前处于暂停状态, 需要执行继续操作
                        ScriptPlayer current = setup.player;
                        if (current != null) {
                            current.resume();
                        }
                        clickName = "\u7ee7\u7eed";
                    } else {                    //当前处于执行状态, 需要执行暂停操作
                        ScriptPlayer current = setup.player;
                        if (current != null) {
                            current.pause();
                        }
                        clickName = "\u6682\u505c";
                    }
                }
                else {               //当前没有执行脚本
                    presenter.disableClicks();
                    ScriptRecord record = presenter.selectedRecord;
                    ScriptPlayer player = setup.player;
                    // A player that exists but is no longer active is ignored, and setup.start
                    // runs directly.
                    if (player != null && player.isActive()) {
                        // stop the active player first, then start the selected record
                        player.stop(new StartAfterStopCallback(setup, record));
                    } else {
                        setup.start(record);
                    }
                }
                // 统计
                AppContext app = AppContext.instance;
                AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = track.properties;
                params.put("name", params.wrap(clickName));
                track.page(app.activityWatcher.pageHistory.getCurrentPageName());
                track.event(AnalyticsEvent.EventType.CLICK);
                AnalyticsParams content = new AnalyticsParams();
                // selectedRecord.name is read without a null check on every path through this
                // branch, so a selected record must exist whenever this button can be clicked.
                content.put("scheme_name", content.wrap(presenter.selectedRecord.name));
                track.contentParams(content);
                app.analyticsTracker.track(track.build(), 0L, false);
                return;
            }

            // Neither stops nor logs anything unless a script is running; stop(null) passes no
            // follow-up callback.
            case R.id.rl_stop_btn: {
                LuaSetup setup = LuaSetup.Holder.instance;
                if (setup.isRunning()) {
                    presenter.disableClicks();
                    ScriptPlayer player = setup.player;
                    if (player != null) {
                        player.stop(null);
                    }

                    // 统计
                    AppContext app = AppContext.instance;
                    AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
                    AnalyticsParams params = track.properties;
                    params.put("name", params.wrap("\u7ec8\u6b62"));
                    track.page(app.activityWatcher.pageHistory.getCurrentPageName());
                    track.event(AnalyticsEvent.EventType.CLICK);
                    AnalyticsParams content = new AnalyticsParams();
                    content.put("scheme_name", content.wrap(presenter.selectedRecord.name));
                    track.contentParams(content);
                    app.analyticsTracker.track(track.build(), 0L, false);
                }
                return;
            }

            // Opens the record list with animation, then logs the click.
            case R.id.rl_open_record_list_btn: {
                MainDialog dialog = presenter.owner.pageView;
                new RecordListDialog(dialog.getOwnerActivity(), dialog.pluginResources).showAnimated(true);
                // 统计
                AppContext app = AppContext.instance;
                AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = track.properties;
                params.put("name", params.wrap("\u65b9\u6848\u9009\u62e9"));
                track.page(app.activityWatcher.pageHistory.getCurrentPageName());
                track.event(AnalyticsEvent.EventType.CLICK);
                app.analyticsTracker.track(track.build(), 0L, false);
                return;
            }

            // While a script runs the settings are not opened; instead a prompt offers cancel,
            // wired to DismissClickListener, or continue, wired to ContinueRunListener. Otherwise
            // the settings dialog for the selected record opens on a half-transparent black
            // backdrop (#80000000).
            case R.id.cl_record_info: {
                String clickName = "\u5f53\u524d\u65b9\u6848\u8bbe\u7f6e";
                MainDialog dialog = presenter.owner.pageView;
                BaseDialog settingDialog;

                LuaSetup setup = LuaSetup.Holder.instance;
                if (setup.isRunning()) {
                    // 停止冲突 ---- 弹窗提示
                    PromptDialog.Builder promptDialog = PromptDialog.createBuilder();
                    promptDialog.title = "\u63d0\u793a";
                    // Title, content and cancel text share one grey, while the positive text uses
                    // a blue.
                    promptDialog.titleColor = Color.parseColor("#ff5d5d5d");
                    promptDialog.content = "\u5f53\u524d\u65b9\u6848\u6b63\u5728\u8fd0\u884c\u4e2d\uff0c\n\u662f\u5426\u7ec8\u6b62\u8fd0\u884c\u4ee5\u7f16\u8f91\u65b9\u6848\uff1f";
                    promptDialog.contentColor = Color.parseColor("#ff5d5d5d");
                    promptDialog.negativeText = "\u53d6\u6d88";
                    promptDialog.negativeTextColor = Color.parseColor("#ff5d5d5d");
                    promptDialog.positiveText = "\u7ee7\u7eed";
                    promptDialog.positiveTextColor = Color.parseColor("#ff509ff8");
                    promptDialog.negativeClickListener = new DismissClickListener(presenter);
                    promptDialog.positiveClickListener = new ContinueRunListener(presenter, dialog);
                    settingDialog = promptDialog.create(dialog.getOwnerActivity(), dialog.pluginResources);
                } else {
                    // 打开设置弹窗
                    RecordSettingDialog.Builder builder = RecordSettingDialog.createBuilder();
                    builder.setColor(Color.parseColor("#80000000"));
                    builder.inflater = dialog.pluginResources;
                    settingDialog = builder.build(dialog.getOwnerActivity(), presenter.selectedRecord);
                }
                // Both branches produce a BaseDialog, so one show call covers them.
                settingDialog.show();

                // 统计
                AppContext app = AppContext.instance;
                AnalyticsEvent.AnalyticsEventBuilder track = new AnalyticsEvent.AnalyticsEventBuilder();
                AnalyticsParams params = track.properties;
                params.put("name", params.wrap(clickName));
                track.page(app.activityWatcher.pageHistory.getCurrentPageName());
                track.event(AnalyticsEvent.EventType.CLICK);
                app.analyticsTracker.track(track.build(), 0L, false);
                return;
            }

            default:
                return;
        }
    }

    /**
     * The icon is selected only for state 2; the stop button is visible for states 1, 2 and 3 and
     * hidden for 0, 4 and 5; other values leave both unchanged.
     */
    public void updateStartPauseState(int state) {
        switch (state) {
            case 0: {
                startPauseIcon.setSelected(false);
                stopBtn.setVisibility(View.GONE);
                break;
            }
            case 1: {
                startPauseIcon.setSelected(false);
                stopBtn.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                startPauseIcon.setSelected(true);
                stopBtn.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                startPauseIcon.setSelected(false);
                stopBtn.setVisibility(View.VISIBLE);
                break;
            }

            case 4:
            case 5: {
                startPauseIcon.setSelected(false);
                stopBtn.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * States 0, 4 and 5 hide the run info and show the notification only if it was last made
     * visible. States 2, 6 to 8 and 9 to 11 show the run info with one of three descriptions.
     * States 1 and 3, and any other value, change nothing.
     */
    public void updateStateText(int state) {
        switch (state) {
            case 0:
            case 4:
            case 5:
                setStateInfoVisible(notificationShown ? 1 : 0);
                break;
            case 6:
            case 7:
            case 8: {
                setStateInfoVisible(2);
                stateDesc.setText("\u65b9\u6848\u8fd0\u884c\u4e2d");
                break;
            }
            case 2: {
                setStateInfoVisible(2);
                stateDesc.setText("\u65b9\u6848\u5df2\u6682\u505c");
                break;
            }
            case 9:
            case 10:
            case 11: {
                setStateInfoVisible(2);
                stateDesc.setText("\u5faa\u73af\u95f4\u9694");
                break;
            }
        }
    }
}
