/*
 * Handles the feedback button of a dialog: it closes the dialog, builds a target URI and opens it
 * through the presenter. When the game center app is installed it builds an in-app ghzhushou link,
 * choosing the help page or the older suggestion form by that app's version. Otherwise it points
 * at feedback.html on the office web page. Each branch sets a url, a placeholder and a
 * replacement, and one replace at the end yields the final URI.
 */
package com.gh.plugin.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.logic.packconfig.model.PackConfig;

public class FeedbackClickListener implements BaseDialog.OnClickListener {

    public final FeedbackPresenter owner;

    public FeedbackClickListener(FeedbackPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(BaseDialog dialog, View v) {
        dialog.dismiss();
        String replacement;
        String url;
        String placeholder;
        if (AppUtils.isAppInstalled("com.gh.gamecenter")) {
            // onOpenGhzs runs before the version check, so it fires for both in-app link forms.
            owner.onOpenGhzs();
            AppContext context = AppContext.instance;
            DeviceInfo gameInfo = context.analyticsTracker.deviceInfo;
            String gameName = gameInfo.appName;
            String version = gameInfo.versionName;
            PackConfig packConfig = context.packConfig;
            String pluginAppPlatform = packConfig.pluginAppPlatform;
            String pluginId = packConfig.pluginId;
            // This is the default replacement for the ${package_md5} slot of the suggestion URL;
            // the help-page branch overwrites it with 0.
            replacement = gameInfo.getPackageMd5();
            // 读取 com.gh.gamecenter 的版本号
            String ghzsVersion = "";
            // ghzsVersion stays "" when the lookup throws, and is null without a version name. Both
            // take the older suggestion URL.
            if (!StringUtils.isSpace("com.gh.gamecenter")) {
                try {
                    PackageInfo packageInfo = Utils.getApp().getPackageManager().getPackageInfo("com.gh.gamecenter", 0);
                    ghzsVersion = packageInfo != null ? packageInfo.versionName : null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Compared part by part as numbers, so 4.10.0 is newer than 4.3.0.
            if (ghzsVersion != null && NotificationCache.compareVersions(ghzsVersion, "4.3.0") >= 0) {
                url = "ghzhushou://help_and_feedback?position=${position}";
                placeholder = "${position}";
                replacement = "0";
            } else {
                url = "ghzhushou://suggestion?game_name=${game_name}&platform=${platform}&version=${version}&gameId=${gameId}&package_md5=${package_md5}&qa_id=5e16e7a3c35f9c0477796498&qa_title=插件问题"
                        .replace("${game_name}", gameName).replace("${platform}", pluginAppPlatform)
                        .replace("${version}", version).replace("${gameId}", pluginId);
                placeholder = "${package_md5}";
            }
        } else {
            url = AppContext.instance.configHelper.getOfficeWebPageUrl();
            // The office URL is expected to end with this query, which is swapped for
            // feedback.html. A URL without it is opened unchanged, because replace leaves
            // unmatched text alone.
            placeholder = "?source=articlejump_download";
            replacement = "feedback.html";
        }
        Uri uri = Uri.parse(url.replace(placeholder, replacement));
        FeedbackPresenter.openUri(owner, uri);
    }
}
