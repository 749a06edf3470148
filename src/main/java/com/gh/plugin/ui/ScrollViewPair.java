package com.gh.plugin.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollViewPair implements NestedScrollView.b {
    /**
     * Declares only two public view fields and no members of the implemented interface.
     */
    public View headerView;
    public View footerView;
}
