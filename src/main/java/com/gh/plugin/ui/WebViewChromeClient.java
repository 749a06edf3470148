/*
 * Forwards every WebView chrome callback to the default behaviour and passes a short description
 * to WebViewPresent.checkPresent. For some callbacks it appends arguments such as console text,
 * dialog messages, progress, icon size or page title. The custom-view callbacks share customView
 * and customViewCallback: showing stores them and hides the presenter dialog's content view,
 * hiding reverses that, and a second show while one is displayed is refused. The presenter's
 * dialog must already hold contentView and customViewContainer before these callbacks run.
 */
package com.gh.plugin.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gh.plugin.main.dialog.webview.WebViewPresent;

import java.util.Locale;

/**
 * Reports each callback name to WebViewPresent.checkPresent and otherwise keeps the default
 * WebChromeClient behaviour. The exception is custom views, which are swapped in place of the
 * dialog's content view.
 */
public class WebViewChromeClient  extends WebChromeClient {
    /**
     * Target of every checkPresent report and owner of the dialog whose views are swapped; never
     * reassigned after construction.
     */
    public final WebViewPresent presenter;
    /**
     * Custom view currently shown by the page, or null when none is; also acts as the flag that
     * blocks a second show.
     */
    public View customView;
    /**
     * Callback paired with customView, told when that view is removed.
     */
    public CustomViewCallback customViewCallback;

    /**
     * Removes the recorded custom view from the container, tells its callback it is hidden and
     * clears the field; super runs only when a view was recorded.
     */
    @Override
    public void onHideCustomView() {
        WebViewPresent.checkPresent(presenter, new Object[]{"onHideCustomView"});
        // Restored before the null check, so the content comes back even when no custom view is
        // recorded.
        presenter.dialog.contentView.setVisibility(View.VISIBLE);
        if (customView == null) {
            return;
        }
        customView.setVisibility(View.GONE);
        presenter.dialog.customViewContainer.removeView(customView);
        // Called before customView is cleared so the page learns its view is gone.
        customViewCallback.onCustomViewHidden();
        customView = null;
        super.onHideCustomView();
    }

    /**
     * Super runs before the guard, so it sees every request, including refused ones.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onShowCustomView"});
        super.onShowCustomView(view, callback);
        // Only one custom view at a time: a new request while one is shown is answered at once as
        // hidden, and its view is not added.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        presenter.dialog.customViewContainer.addView(customView);
        customViewCallback = callback;
        // Hiding the content view lets the container's custom view take its place.
        presenter.dialog.contentView.setVisibility(View.GONE);
    }

    public WebViewChromeClient(WebViewPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        WebViewPresent.checkPresent(presenter, new Object[]{"getDefaultVideoPoster"});
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        WebViewPresent.checkPresent(presenter, new Object[]{"getVideoLoadingProgressView"});
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        WebViewPresent.checkPresent(presenter, new Object[]{"getVisitedHistory"});
        super.getVisitedHistory(callback);
    }

    /**
     * Reported after super, unlike most callbacks here, which report before delegating.
     */
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        WebViewPresent.checkPresent(presenter, new Object[]{"onCloseWindow"});
    }

    /**
     * The report carries the console text, e.g. "onConsoleMessage:ready" for console.log("ready");
     * the return value is the default handler's.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onConsoleMessage:" + consoleMessage.message()});
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * No window is created here; the result is left to the default WebChromeClient.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onCreateWindow"});
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        WebViewPresent.checkPresent(presenter, new Object[]{"onGeolocationPermissionsHidePrompt"});
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onGeolocationPermissionsShowPrompt"});
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * Alert, confirm and prompt reports append the dialog message; the JsResult goes on unchanged,
     * so answering the dialog is up to the default handler.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onJsAlert message:" + message});
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onJsBeforeUnload"});
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onJsConfirm message:" + message});
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onJsPrompt message:" + message});
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Permission requests are reported by name only; granting or denying is left to the default
     * implementation.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onPermissionRequest"});
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onPermissionRequestCanceled"});
        super.onPermissionRequestCanceled(request);
    }

    /**
     * Reports after super with the percentage, e.g. "onProgressChanged newProgress:40".
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewPresent.checkPresent(presenter, new Object[]{"onProgressChanged newProgress:" + newProgress});
    }

    /**
     * Formats with the default locale, so a 32-high, 16-wide icon gives "onReceivedIcon
     * icon(h:32,w:16)", with digits following that locale.
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        WebViewPresent.checkPresent(presenter, new Object[]{String.format(Locale.getDefault(), "onReceivedIcon icon(h:%d,w:%d)", icon.getHeight(), icon.getWidth())});
    }

    /**
     * The title is appended as given.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewPresent.checkPresent(presenter, new Object[]{"onReceivedTitle title:" + title});
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        WebViewPresent.checkPresent(presenter, new Object[]{"onReceivedTouchIconUrl"});
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
        WebViewPresent.checkPresent(presenter, new Object[]{"onRequestFocus"});
    }

    /**
     * No chooser is shown here; the default handler's result is returned as is.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        WebViewPresent.checkPresent(presenter, new Object[]{"onShowFileChooser"});
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
