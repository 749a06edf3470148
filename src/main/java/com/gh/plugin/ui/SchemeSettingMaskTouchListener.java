package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Returns true for every event, so touches on the mask never reach views beneath it.
 */
public class SchemeSettingMaskTouchListener implements View.OnTouchListener {
    public final SchemeSettingDialog dialog;

    public SchemeSettingMaskTouchListener(SchemeSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect dialogRect = new Rect();
            dialog.rootLayout.getHitRect(dialogRect);
            // The slop is negated so that inset grows the rectangle. With a slop of 8 px, a
            // 100×100 rect becomes 116×116.
            int negativeSlop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            dialogRect.inset(negativeSlop, negativeSlop);
            if (!dialogRect.contains(x, y)) {
                // outside the box: closes as 取消 does
                dialog.onClick(dialog.negativeButton);
            }
        }
        return true;
    }
}
