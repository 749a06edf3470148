/*
 * Drives a feedback dialog: it fills the dialog's prompt and version views, copies a game and
 * package summary to the clipboard, opens links and sends analytics for exposure and clicks. The
 * dialog field must be set before any method that reads it is called. The page type comes from the
 * dialog's source page. reportExposure uses it to record the page visit, and copyProblemInfo uses
 * it to pick a click label. The lifecycle callbacks do nothing.
 */
package com.gh.plugin.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.logic.packconfig.model.PackConfig;

import java.util.Locale;

public class FeedbackPresenter implements Callback<FeedbackDialog> {

    // Maps the dialog's feedback source to the page it is tracked as.
    public final PageHistory.Page getFeedbackType() {
        switch (dialog.sourcePage) {
            case MAIN_ACC:
                return PageHistory.Page.ACC_FEEDBACK;
            case MAIN_MOTION_PLAYER:
                return PageHistory.Page.MOTION_PLAYER_FEEDBACK;
            default:
                // Any other source gives null, which reportExposure then adds to the page history
                // as is.
                return null;
        }
    }

    @Override
    public void onCreate() {
        // do nothing.
    }

    @Override
    public void onPause() {
        // do nothing.
    }

    @Override
    public void onStop() {
        // do nothing.
    }

    @Override
    public void onDestroy() {
        // do nothing.
    }

    public void reportExposure() {
        boolean enabled = AppContext.instance.configHelper.isWarmPromptEnabled();
        String message = AppContext.instance.configHelper.getWarmPromptContent();

        // Both conditions must hold, so an enabled prompt with empty content stays hidden.
        boolean shouldShow = enabled && !TextUtils.isEmpty(message);
        dialog.warmPromptContent.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (shouldShow) {
            String formatted = dialog.formatPrompt(message);
            dialog.warmPromptContent.setText(formatted);
        }

        PageHistory pageHistory = dialog.activityWatcher.pageHistory;
        // The page is added before the names below are read, so the exposure event is built from a
        // history that already includes it.
        pageHistory.pages.add(getFeedbackType());
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;

        {
            AnalyticsEvent.AnalyticsEventBuilder item = new AnalyticsEvent.AnalyticsEventBuilder();
            item.name(pageHistory.getCurrentPageName());
            item.page(pageHistory.getCurrentPageName());
            item.event(AnalyticsEvent.EventType.EXPOSURE);

            AnalyticsParams data = new AnalyticsParams();
            // The page before this one goes into the content params, while name and page both
            // carry the current page.
            data.put("previous_page", data.wrap(pageHistory.getPreviousPageName()));

            item.contentParams(data);
            tracker.track(item.build(), 0L, false);
        }
    }

    @Override
    public void onDismiss() {
        // do nothing.
    }

    public FeedbackDialog dialog;

    /**
     * Tracks that the feedback confirmation opens the GH app.
     */
    public void onOpenGhzs() {
        AnalyticsEvent.AnalyticsEventBuilder item = new AnalyticsEvent.AnalyticsEventBuilder();
        // Only a fixed name, the current page and a click type are sent, and no content params are
        // added.
        item.properties.put("name", item.properties.wrap("打开蓝鲸中心"));
        item.page(dialog.activityWatcher.pageHistory.getCurrentPageName());
        item.event(AnalyticsEvent.EventType.CLICK);
        AppContext.instance.analyticsTracker.track(item.build(), 0L, false);
    }

    public void showVersion() {
        dialog.pluginVersionValue.setText("1.6.21");

        dialog.md5Text.setText(AppContext.instance.packConfig.pluginId);
    }
    public static void openUri(FeedbackPresenter presenter, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the activity is started from the application context, which
        // has no task of its own. CLEAR_TOP closes any activities above an existing instance of
        // the target in that task.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        Utils.getApp().startActivity(intent);

    }
    public void copyProblemInfo() {
        AppContext context = AppContext.instance;

        DeviceInfo deviceInfo = context.analyticsTracker.deviceInfo;
        String appName = deviceInfo.appName;
        String versionName = deviceInfo.versionName;
        PackConfig packConfig = context.packConfig;
        String pluginAppPlatform = packConfig.pluginAppPlatform;
        String pluginId = packConfig.pluginId;
        String packageMd5 = deviceInfo.getPackageMd5();
        Locale locale = Locale.getDefault();
        // The order matches the five placeholders below: app name, platform, version name, plugin
        // id and package MD5.
        Object[] parameters = new Object[] { appName, pluginAppPlatform, versionName, pluginId, packageMd5 };

        // A null value in any field prints as the word null rather than failing.
        String text = String.format(locale, "【插件问题】\n" +
                        "游戏名:%s\n" +
                        "游戏平台:%s\n" +
                        "版本号:%s\n" +
                        "游戏ID:%s\n" +
                        "游戏包MD5:%s\n" +
                        "（请补充问题详情说明）：", parameters
        );
        ClipData clipData = ClipData.newPlainText("Lable", text);
        // This replaces whatever the clipboard held before.
        ClipboardHelper.getInstance().clipboardManager.setPrimaryClip(clipData);
        ToastHelper.makeText(dialog.getOwnerActivity(), dialog.pluginResources, "复制成功", 2000L).popup.show();

        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;

        {
            AnalyticsEvent.AnalyticsEventBuilder item = new AnalyticsEvent.AnalyticsEventBuilder();

            String name;
            // The accelerator's feedback takes the first label, the motion player's the second.
            if (getFeedbackType() == PageHistory.Page.ACC_FEEDBACK) name = "加速器-复制游戏包ID";
            else name = "连点器-复制游戏包ID";
            AnalyticsParams properties = item.properties;
            properties.put("name", properties.wrap(name));

            // Unlike in reportExposure, the page comes from the app-wide activity watcher, not the
            // dialog's.
            item.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            item.event(AnalyticsEvent.EventType.CLICK);

            {
                AnalyticsParams data = new AnalyticsParams();
                data.put("tag", data.wrap("COPY"));

                // The tag is nested as its own params object under content rather than set as a
                // flat property.
                item.properties.put("content", data);
            }

            tracker.track(item.build(), 0L, false);
        }
    }

}
