package com.gh.plugin.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollViewPair implements NestedScrollView.OnScrollChangeListener {
    /**
     * Declares only two public view fields; the scroll callback does nothing.
     */
    public View headerView;
    public View footerView;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }
}
