/*
 * Dismisses the accelerator settings dialog when a press lands clearly outside its box, using the
 * same animated dismissal as the close button. TouchHitTester has the last word.
 */
package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 负责处理用户点击dialog范围外部是否需要收起dialog
 */
public class AccSettingMaskTouchListener implements View.OnTouchListener {
    public final AccSettingDialog dialog;

    public AccSettingMaskTouchListener(AccSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked; move and up events are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            Rect rect = new Rect();
            dialog.rootLayout.getHitRect(rect);

            // 设置容差值，匹配明显在外部的点击
            int tolerance = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            // A negative inset grows the rect by the touch slop on each side. With slop 8,
            // 100..300 becomes 92..308, so only clearly outside touches dismiss.
            rect.inset(tolerance, tolerance);

            // Both tests must pass: the point lies outside the grown rect, and
            // TouchHitTester.canDismiss allows a dismissal.
            if (!rect.contains(x, y) && TouchHitTester.canDismiss()) {
                // Reached through the presenter, which the dialog's constructor pointed at the
                // same dialog this listener holds.
                AccSettingDialog targetDialog = dialog.presenter.settingDialog;
                targetDialog.dismissAnimated(true, true, new DismissAnimationListener(targetDialog));
            }
        }
        // Always consumes the event, so nothing beneath the mask receives it.
        return true;
    }

}
