/*
 * Wires a full-screen AnimatedDialog to a WebViewPresent, which holds the URL and load state and
 * receives the dialog's lifecycle calls. initViews inflates the layout and looks up every view.
 * onCreate then attaches the scroll listener and click handling only if initialization succeeded.
 * showUrl fills in the presenter's fields before showing. The back key and the back, forward,
 * close and retry buttons move through the page history or close the dialog through the presenter.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.webview.CustomWebView;
import com.gh.plugin.main.dialog.webview.WebViewPresent;

/**
 * Full-screen web view (dialog id 12): the page, a bottom bar with back, forward and close, a
 * loading view, an error view with retry, and a container for the page's full-screen custom view.
 * Closing it brings back the floating icon.
 */
public class WebViewDialog extends AnimatedDialog implements View.OnClickListener {
    public WebViewPresent presenter;

    public View rootLayout;
    public View contentView;
    public CustomWebView webView;
    public View bottomNavBar;
    public View navBackIcon;
    public View navForwardIcon;
    public View navCloseIcon;
    public View loadingView;
    public View errorLayout;
    public View retryButton;
    public ViewGroup customViewContainer;

    /**
     * Last scroll direction of the page (true while it moves down); set by the web view's scroll
     * listener.
     */
    public boolean scrollingDown;

    public WebViewDialog(Activity activity) {
        // Id 12 is the key the dialog is known by among the showing dialogs. The presenter gets a
        // back-reference so it can drive these views.
        super(activity, null, 12);
        presenter = new WebViewPresent();
        presenter.dialog = this;
    }

    public static void setScrollingDown(WebViewDialog dialog, boolean scrollingDown) {
        dialog.scrollingDown = scrollingDown;
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        // Style and flag changes come after the superclass's attach handling, so they override
        // whatever it set for the same attributes.
        applyWindowStyle(window);
        // The page takes key input (back key, text fields), unlike the icon and panel windows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // MATCH_PARENT in both directions makes the window cover the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean initViews() {
        try {
            rootLayout = pluginResources.inflateView(true, R.layout.dialog_webview);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            // Returning false reports the failed inflation, and the view fields then stay null.
            return false;
        }
        setContentView(rootLayout);
        contentView = rootLayout.findViewById(R.id.rl_webview_content);
        webView = rootLayout.findViewById(R.id.wv_webview);
        bottomNavBar = rootLayout.findViewById(R.id.ll_webview_bottom_bar);
        navBackIcon = rootLayout.findViewById(R.id.tv_webview_back);
        navForwardIcon = rootLayout.findViewById(R.id.tv_webview_forward);
        navCloseIcon = rootLayout.findViewById(R.id.tv_webview_close);
        loadingView = rootLayout.findViewById(R.id.pb_webview_loading);
        errorLayout = rootLayout.findViewById(R.id.ll_webview_error);
        retryButton = rootLayout.findViewById(R.id.tv_webview_retry);
        customViewContainer = rootLayout.findViewById(R.id.fl_webview_custom_view);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialization did not succeed, the view fields may be null, so no listeners are
        // attached and the presenter's onCreate is not called.
        if (!initialized) {
            return;
        }
        webView.setOnScrollListener(new WebViewScrollListener(this));
        CompatUtils.setClickListener(navBackIcon, this);
        CompatUtils.setClickListener(navForwardIcon, this);
        CompatUtils.setClickListener(navCloseIcon, this);
        CompatUtils.setClickListener(retryButton, this);
        // Presenter setup runs last, after all listeners are attached.
        presenter.onCreate();
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }

    /**
     * Opens url: the dialogs of the current activity are dismissed and this one is shown, loading
     * url on the way. With strategyArea the stay is reported as a strategy-area visit.
     */
    public void showUrl(String url, boolean animated, boolean strategyArea) {
        presenter.url = url;
        presenter.strategyArea = strategyArea;
        // A new load is pending: the presenter loads url on this show.
        presenter.loaded = true;
        // Other dialogs of the owner activity are dismissed before this one is shown, so they do
        // not stay over or under the page.
        activityWatcher.dismissDialogs(getOwnerActivity());
        showAnimated(animated);
    }

    @Override
    public void onShow() {
        super.onShow();
        presenter.onPause();
    }

    @Override
    public void onHide() {
        super.onHide();
        presenter.onStop();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        presenter.onDismiss();
    }

    @Override
    public void onBackPressed() {
        // Works like the bottom bar's back button: it goes back in history while possible and
        // otherwise closes through the presenter. The null check covers a dialog whose views were
        // never inflated.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            presenter.closeAndShowDialog();
        }
    }

    public void setLoading(boolean loading) {
        // Needs a successful initViews, since loadingView is null otherwise.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_webview_back) {
            // At the first page, back closes the dialog like the close button.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                presenter.closeAndShowDialog();
            }
        } else if (id == R.id.tv_webview_forward) {
            // Forward does nothing when there is no later page.
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.tv_webview_close) {
            presenter.closeAndShowDialog();
        } else if (id == R.id.tv_webview_retry) {
            // The error view is hidden before the reload, so the new load is visible again.
            errorLayout.setVisibility(View.GONE);
            webView.reload();
        }
    }
}
