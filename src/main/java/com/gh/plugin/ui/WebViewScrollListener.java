/*
 * Keeps a reference to the WebViewDialog whose web view it is set on in onCreate.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.dialog.webview.CustomWebView;

/**
 * Scroll listener tied to the one WebViewDialog given at construction.
 */
public class WebViewScrollListener implements CustomWebView.OnScrollListener {

    public final WebViewDialog dialog;

    public WebViewScrollListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

}
