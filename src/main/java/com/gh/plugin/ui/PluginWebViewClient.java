/*
 * WebViewClient for the in-plugin web dialog. Every callback logs a message through
 * WebViewPresent.checkPresent and then takes any needed action on the presenter's dialog: the
 * loading indicator, the back/forward buttons and the history. Page start and finish toggle
 * loading, and errors end it. shouldOverrideUrlLoading decides which links stay in the WebView and
 * which go to other apps.
 */
package com.gh.plugin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.Utils;
import com.gh.plugin.main.dialog.webview.WebViewPresent;

import java.util.List;

public class PluginWebViewClient extends WebViewClient {

    /**
     * Gives access to the dialog, its WebView and the loaded flag that these callbacks read and
     * change.
     */
    public final WebViewPresent presenter;

    public PluginWebViewClient(WebViewPresent presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        WebViewPresent.checkPresent(presenter, new Object[]{"更新访问历史:" + url + ", 是否重载:" + isReload});
        // While presenter.loaded is set, each history update wipes the back/forward list.
        // onPageFinished clears the flag, and after that history is kept.
        if (presenter.loaded) {
            presenter.dialog.webView.clearHistory();
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        WebViewPresent.checkPresent(presenter, new Object[]{"重新提交"});
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.concat("加载资源:", url)});
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.concat("页面提交显示:", url)});
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.concat("页面结束:", url)});
        presenter.loaded = false;

        // Runs after the load has finished, so that canGoBack and canGoForward reflect the page
        // that just committed.
        presenter.dialog.navBackIcon.setEnabled(presenter.dialog.webView.canGoBack());
        presenter.dialog.navForwardIcon.setEnabled(presenter.dialog.webView.canGoForward());

        presenter.dialog.setLoading(false);

        // The script reports true for a real page and false for an inline data:text/html page or
        // the browser's error page. It calls window.Java, so the page must expose that object.
        String js = "console.log('js-start');\n" +
                "console.log(document.URL);\n" +
                "if (document.URL.indexOf('data:text/html') == -1 && document.URL.indexOf('chrome-error://chromewebdata') == -1)\n" +
                "{\n" +
                "    window.Java.onPageFinished(true);\n" +
                "} else {\n" +
                "    window.Java.onPageFinished(false);\n" +
                "}\n" +
                "console.log('js-end');";
        // The script result is not needed, so no callback is passed.
        view.evaluateJavascript(js, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.concat("页面开始:", url)});
        presenter.dialog.setLoading(true);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("接收到客户端证书错误:").append(request.toString()).toString()});
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("接收到错误:").append(request.getUrl()).toString()});
        // Unlike the HTTP-error path, this ends the loading state for any failing request, main
        // frame or not.
        presenter.dialog.setLoading(false);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        WebViewPresent.checkPresent(presenter, new Object[]{"接收到http验证错误"});
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("接收到http错误:").append(errorResponse.toString()).toString()});
        // Only the page itself ends the load: an image or other sub-resource that fails does not.
        if (request.isForMainFrame()) {
            presenter.dialog.setLoading(false);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        WebViewPresent.checkPresent(presenter, new Object[]{"接收到登陆请求"});
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Only logs; the decision on the SSL error is left to the default handling in super.
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("接收到ssl错误:").append(error.toString()).toString()});
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("是否渲染进程关掉:").append(detail.toString()).toString()});
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        super.onSafeBrowsingHit(view, request, threatType, callback);
        WebViewPresent.checkPresent(presenter, new Object[]{"安全浏览提示:threatType:" + threatType + ", request:" + request.toString()});

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        WebViewPresent.checkPresent(presenter, new Object[]{StringHelper.newBuilder("是否覆盖Url加载:").append(request.getUrl().toString()).toString()});
        if (presenter == null) {
            throw null;
        }
        // A true return stops the WebView from loading the URL, and a false return lets it load.
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Compared without regard to case, so the custom scheme matches in any letter case.
        boolean ghAction = scheme != null && scheme.equalsIgnoreCase("ghzhushou");
        boolean isUpgrade = false;

        try {
            String host = uri.getHost();
            List<String> pathSegments = uri.getPathSegments();
            // Example: a path of /upgrade/game.apk on the host checked here gives the segments
            // ["upgrade", "game.apk"], so isUpgrade is true. If reading the host or path throws,
            // isUpgrade stays false.
            isUpgrade = host != null && host.equalsIgnoreCase("apk2.updates.example")
                    && pathSegments.size() >= 2
                    && pathSegments.get(0).equalsIgnoreCase("upgrade")
                    && pathSegments.get(1).endsWith(".apk");
        } catch (UnsupportedOperationException err) {
            err.toString();
        } catch (NullPointerException err) {
            err.toString();
        }

        // The custom scheme is checked before the upgrade test, so such a link is never handled as
        // an upgrade.
        if (ghAction) {
            // If the package checked here is missing, the link is swallowed: nothing opens, and
            // the WebView does not load it.
            if (!PackageChecker.isInstalled("com.gh.gamecenter")) {
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started from the application context and not from an Activity, so it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);

            return true;
        } else if (isUpgrade) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);

            return true;
        } else if (uri.getScheme().equalsIgnoreCase("http")
                || uri.getScheme().equalsIgnoreCase("https")) {
            return false;
        }

        return true;
    }
}
