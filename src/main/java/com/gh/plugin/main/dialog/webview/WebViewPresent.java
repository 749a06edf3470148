/*
 * Drives the web page dialog through its Callback hooks. onCreate configures the WebView and sets
 * loaded; each onPause then loads url, updates the back and forward buttons and sends exposure
 * events. closeAndShowDialog sends the stay-duration event, dismisses the dialog and shows the
 * icon dialog again. The same object is registered as a JavaScript bridge named Java, through
 * which the page reads the plugin environment, reports whether it loaded and toggles fullscreen.
 * pageEnterTime is shared state: onPause records it and reportStayDuration subtracts it.
 */
package com.gh.plugin.main.dialog.webview;

import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.gh.plugin.annotation.GhKeepClassWithMember;
import com.gh.plugin.ui.AnalyticsTracker;
import com.gh.plugin.ui.AppContext;
import com.gh.plugin.ui.Callback;
import com.gh.plugin.ui.PageHistory;
import com.gh.plugin.ui.AnalyticsParams;
import com.gh.plugin.ui.PluginWebViewClient;
import com.gh.plugin.ui.AnalyticsEvent;
import com.gh.plugin.ui.CompatUtils;
import com.gh.plugin.ui.WebViewChromeClient;
import com.gh.plugin.ui.WebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPresent implements Callback<WebViewDialog> {
    public String url; // last load url
    /**
     * Must be set before onCreate, which starts by reading dialog.webView.
     */
    public WebViewDialog dialog;
    public boolean loaded;

    /**
     * When true, each onPause sends the strategy-area exposure and each close sends its timing
     * event.
     */
    public boolean strategyArea;
    /**
     * Set from the network clock on each onPause while strategyArea is true, and read by
     * reportStayDuration.
     */
    public long pageEnterTime;
    
    @Override
    public void onStop() {
        
    }

    /**
     * Sets up the web view once the dialog has bound its views.
     */
    @Override
    public void onCreate() {
        WebSettings settings = dialog.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Turned off only on API 26 and up, the first level where setSafeBrowsingEnabled
            // exists.
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // File URLs may still be loaded, but their scripts cannot read other file URLs or content
        // from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes the @JavascriptInterface methods below to page scripts as the global object
        // Java.
        dialog.webView.addJavascriptInterface(this, "Java");
        dialog.webView.setWebViewClient(new PluginWebViewClient(this));
        dialog.webView.setWebChromeClient(new WebViewChromeClient(this));
        dialog.setLoading(false);
        dialog.errorLayout.setVisibility(View.GONE);
        // onPause (each show) loads url only after this flag is set, so setup must come first.
        loaded = true;
    }

    /**
     * Each show: loads a pending url and reports the exposure.
     */
    @Override
    public void onPause() {
        // web view
        if (loaded) {
            // The button states are read before loadUrl starts, so they reflect the history up to
            // the page shown last, not the one about to load.
            dialog.navBackIcon.setEnabled(dialog.webView.canGoBack());
            dialog.navForwardIcon.setEnabled(dialog.webView.canGoForward());
            // Loads url on every show, even when it is the page already on screen.
            this.dialog.webView.loadUrl(url);
        }
        // tracking
        PageHistory pageHistory = this.dialog.activityWatcher.pageHistory;
        pageHistory.pages.add(PageHistory.Page.WEBVIEW);
        // Marks the web view as open; closeAndShowDialog clears the same bit.
        this.dialog.activityWatcher.getIconDialog().launchFlags |= 1;
        AnalyticsTracker tracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder;
        // page exposure
        builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(pageHistory.getCurrentPageName());
        builder.page(pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams content = new AnalyticsParams();
        content.put("previous_page", content.wrap(pageHistory.getPreviousPageName()));
        builder.contentParams(content);
        tracker.track(builder.build(), 0, false);
        // strategy area exposure
        if (strategyArea) {
            // Restarts the stay timer on every show, so a second show without a close measures the
            // duration from that show.
            pageEnterTime = AppContext.instance.networkTime.getCurrentTime();
            tracker = AppContext.instance.analyticsTracker;
            builder = new AnalyticsEvent.AnalyticsEventBuilder();
            builder.properties.put("name", builder.properties.wrap("攻略专区"));
            builder.properties.put("page", builder.properties.wrap(PageHistory.getPageName(PageHistory.Page.MAIN_STRATEGYAREA)));
            builder.event(AnalyticsEvent.EventType.EXPOSURE);
            content = new AnalyticsParams();
            content.put("actual_name", content.wrap(AppContext.instance.configHelper.getStrategyAreaName()));
            builder.contentParams(content);
            tracker.track(builder.build(), 0, false);
        }
    }

    public void closeAndShowDialog() {
        // Runs before dismiss, so the duration covers the time up to the close action.
        reportStayDuration();
        dialog.dismiss();
        // After the dismiss, activity tracking points back at the dialog's owner activity.
        AppContext.instance.activityTracker.setTopActivity(dialog.getOwnerActivity());
        // Bit 0 marks the web view as open; once it is closed, a tap on the icon opens the panel again.
        dialog.activityWatcher.getIconDialog().launchFlags &= ~1;
        dialog.activityWatcher.getIconDialog().show();
    }

    public final void reportStayDuration() {
        AnalyticsTracker tracker;
        AnalyticsEvent.AnalyticsEventBuilder builder;
        AnalyticsParams content;
        // strategy area timing
        if (strategyArea) {
            // Both times come from networkTime, and integer division by 1000 drops the remainder,
            // e.g. an elapsed value of 65900 is sent as 65.
            final long elapsedTime = AppContext.instance.networkTime.getCurrentTime() - pageEnterTime;
            tracker = AppContext.instance.analyticsTracker;
            builder = new AnalyticsEvent.AnalyticsEventBuilder();
            builder.properties.put("name", builder.properties.wrap("攻略专区"));
            builder.properties.put("page", builder.properties.wrap(PageHistory.getPageName(PageHistory.Page.MAIN_STRATEGYAREA)));
            builder.event(AnalyticsEvent.EventType.TIMING);
            content = new AnalyticsParams();
            content.put("actual_name", content.wrap(AppContext.instance.configHelper.getStrategyAreaName()));
            content.put("duration", content.wrap(Long.valueOf(elapsedTime / 1000L)));
            builder.contentParams(content);
            tracker.track(builder.build(), 0, false);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * throw null raises a NullPointerException when present is null; args is never read.
     */
    public static void checkPresent(WebViewPresent present, Object[] args) {
        if (present == null)
            throw null;
    }

    /**
     * Function for plugin system.
     *
     * @return A JSON string.
     * <pre>
     * {
     *  "is_plugin": true//是否使用插件进行启动
     * }
     * </pre>
     */
    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    @GhKeepClassWithMember
    public String readPluginEnvironment() {
        // The JSON is built anew on each call; a JSONException is printed and the empty string is
        // returned.
        try {
            JSONObject json = new JSONObject();
            json.put("is_plugin", true);
            json.put("plugin_version", "1.6.21");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    @GhKeepClassWithMember
    public void onPageFinished(boolean success) {
        // JavaScript bridge calls do not arrive on the UI thread, so the view change is handed to
        // CompatUtils.getExecutor().
        CompatUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dialog.errorLayout.setVisibility(success ? View.GONE : View.VISIBLE);
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    @GhKeepClassWithMember
    public void webFullscreen(String value) {
        // Only the exact string "true" hides the bar; null or any other value, such as "TRUE",
        // shows it.
        if (value != null && value.equals("true")) {
            CompatUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the bar's space in the layout while hiding it.
                    dialog.bottomNavBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            CompatUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    dialog.bottomNavBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
