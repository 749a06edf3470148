/*
 * Carries one notification's settings and performs its tap action. onClick switches on type: 0
 * shows webUrl in the shared web dialog, 2 and 3 build a link and open it with a view intent from
 * the application context, and any other type does nothing.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

public class NotificationInfo {

    public boolean enabled;
    public boolean visible;
    /**
     * Selects the tap action in onClick; only 0, 2 and 3 do anything.
     */
    public int type;
    public String title;
    public String webUrl;
    public boolean cancelable;
    public boolean dismissible;
    public boolean showInDialog;

    /**
     * The tap on a notification row or bar. Types 1 and 4 open nothing, and type 3 nothing when
     * the assistant app is installed.
     */
    public void onClick() {
        String routeUrl;
        switch (type) {
            case 0:
                AppContext.instance.activityWatcher.getWebViewDialog().showUrl(webUrl, true, false);
                // Returns at once, so type 0 never reaches the intent below.
                return;
            case 2:
                if (PackageChecker.isInstalled("com.gh.gamecenter")) {
                    routeUrl = "ghzhushou://download?packageName=${packageName}".replace("${packageName}", AppContext.instance.analyticsTracker.deviceInfo.packageName);
                } else {
                    routeUrl = AppContext.instance.configHelper.getAssistantDownloadUrl();
                }
                break;
            case 3:
                if (PackageChecker.isInstalled("com.gh.gamecenter")) {
                    // Type 3 only ever offers the download URL, and returns early when the checked
                    // package is present.
                    return;
                }
                routeUrl = AppContext.instance.configHelper.getAssistantDownloadUrl();
                break;
            default:
                return;
        }
        // FLAG_ACTIVITY_NEW_TASK: started from the application context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
