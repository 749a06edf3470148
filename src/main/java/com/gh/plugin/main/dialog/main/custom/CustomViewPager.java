/*
 * A ViewPager whose swiping can be switched off: while canScroll is false, both touch hooks return
 * false and never call the ViewPager logic, so the pager neither intercepts nor drags.
 */
package com.gh.plugin.main.dialog.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 是否滚动viewpager
 */
public class CustomViewPager extends ViewPager {
    /**
     * Java leaves this false, so paging by touch stays off until setIsCanScroll(true) is called.
     */
    public boolean canScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    public void setIsCanScroll(boolean isEnable) {
        this.canScroll = isEnable;
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
