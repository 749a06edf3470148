/*
 * Closes a PointSettingDialog when its mask is touched outside the box, using the slop test from
 * OutsideTouchListener, by passing negativeButton to the dialog's own onClick.
 */
package com.gh.plugin.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * On the PointSettingDialog's mask: consumes every event, so touches never reach the game beneath,
 * and a touch outside the box closes it as 取消 does (as SchemeSettingMaskTouchListener on SchemeSettingDialog's mask).
 */
public class PointMaskTouchListener implements View.OnTouchListener {
    public final PointSettingDialog dialog;

    public PointMaskTouchListener(PointSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && OutsideTouchListener.isOutside(dialog, dialog.rootLayout, event)) {
            dialog.onClick(dialog.negativeButton);
        }
        // Always returning true keeps even touches inside the box from going past the mask.
        return true;
    }
}
