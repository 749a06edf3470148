/*
 * A WebView that reports vertical scroll direction to its dialog. onScrollChanged turns each
 * scroll step into a state code. setScrollState turns a move down, or a move up with more content
 * below, into a WebViewDialog.setScrollingDown call on the dialog held by the listener. Every
 * constructor builds the view on a context returned by wrapContext.
 */
package com.gh.plugin.main.dialog.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.gh.plugin.ui.WebViewDialog;
import com.gh.plugin.ui.WebViewScrollListener;

public class CustomWebView extends WebView {

    public interface OnScrollListener {
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public OnScrollListener scrollListener;

    /**
     * range is the largest scroll offset; the result is true when offset is past 0 or more than
     * one pixel short of range, e.g. offset 0 with range 500 gives true, and offset 0 with range 0
     * gives false.
     */
    public boolean isHorizontallyScrollable() {
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (offset > 0 || offset < (range - 1)) {
            return true;
        }
        return false;
    }

    public boolean isVerticallyScrollable() {
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (offset > 0 || offset < (range - 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int dy = t - oldt;
        int state;
        // 2: no vertical movement, 1: moved down, 0: moved up with more content below, 3: moved up at the bottom
        if (dy == 0) {
            state = 2;
        } else if (dy > 0) {
            state = 1;
        } else {
            if (canScrollVertically(1)) {
                state = 0;
            } else {
                state = 3;
            }
        }
        setScrollState(state);
    }

    private void setScrollState(int state) {
        if (scrollListener != null) {
            // The cast means the listener must be a WebViewScrollListener; any other
            // OnScrollListener throws ClassCastException here.
            WebViewScrollListener scrollListenerAdapter = (WebViewScrollListener) scrollListener;
            if(scrollListenerAdapter==null)
                throw null;
            // States 2 and 3 fall to default and leave the dialog's scrolling flag as it was.
            switch (state) {
                case 0:
                    WebViewDialog.setScrollingDown(scrollListenerAdapter.dialog, false);
                    break;
                case 1:
                    WebViewDialog.setScrollingDown(scrollListenerAdapter.dialog, true);
                    break;
                default:
                    break;
            }
        }
    }

    public CustomWebView(Context context) {
        super(wrapContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public static Context wrapContext(Context context) {
        // Passing an empty Configuration gives the WebView a new context derived from the caller's
        // rather than the context passed in.
        return context.createConfigurationContext(new Configuration());
    }

}
