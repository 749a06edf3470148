package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Returns true for every event, so touches on the mask never reach the game beneath it.
 */
public class PointMaskTouchListener implements View.OnTouchListener {
    public final PointSettingDialog dialog;

    public PointMaskTouchListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect dialogRect = new Rect();
            dialog.rootLayout.getHitRect(dialogRect);
            // A negative slop makes inset grow the rectangle by the slop on every side.
            int slop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            dialogRect.inset(slop, slop);
            dialogRect.contains(x, y);
        }
        return true;
    }
}
