package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On the PointSettingDialog's mask: consumes every event, so touches never reach the game beneath,
 * and a touch outside the box closes it as 取消 does (as MaskTouchListener3 on CardView's mask).
 */
public class PointMaskTouchListener implements View.OnTouchListener {
    public final PointSettingDialog dialog;

    public PointMaskTouchListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            dialog.rootLayout.getHitRect(rect);
            // A negative touch slop makes inset enlarge the hit rect by the slop on every side.
            int slop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            rect.inset(slop, slop);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dialog.onClick(dialog.negativeButton);
            }
        }
        return true;
    }
}
