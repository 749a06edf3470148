/*
 * Moves the dialog's indicatorPointer sideways to follow ViewPager scrolling. Selection and
 * scroll-state changes are ignored.
 */
package com.gh.plugin.ui;

import androidx.viewpager.widget.ViewPager;

public class PageScrollListener implements ViewPager.OnPageChangeListener {
    public final AccSettingDialog holder;

    public PageScrollListener(AccSettingDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int singleIndicatorWidth = holder.indicatorPointer.getWidth();
        // The offset is (position + positionOffset) times the pointer width. For example, width
        // 120 at page 1, halfway to page 2, gives 180.
        holder.indicatorPointer.setTranslationX(position * singleIndicatorWidth + positionOffset * singleIndicatorWidth);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
