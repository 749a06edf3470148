/*
 * Closes a SaveSchemeDialog when its mask is touched outside the dialog's box, by passing the
 * negative layout to the dialog's own onClick so that the cancel path runs. The static isOutside
 * test is shared with PointMaskTouchListener.
 */
package com.gh.plugin.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On the SaveSchemeDialog's mask: consumes every event, so touches never reach the game beneath,
 * and a touch outside the box closes it as 取消 does (as SchemeNameMaskTouchListener on SchemeNameDialog's
 * mask).
 */
public class OutsideTouchListener implements View.OnTouchListener {
    public final SaveSchemeDialog dialog;

    public OutsideTouchListener(SaveSchemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture is tested, so dragging across the mask closes the
        // dialog at most once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutside(dialog, dialog.rootLayout, event)) {
            dialog.onClick(dialog.negativeLayout);
        }
        return true;
    }

    /** Whether a touch on a dialog's mask falls outside its box, grown by the touch slop. */
    static boolean isOutside(Dialog dialog, View box, MotionEvent event) {
        Rect rect = new Rect();
        box.getHitRect(rect);
        // A negative touch slop makes inset enlarge the hit rect by the slop on every side.
        int slop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
        // With a slop of 24 px, a box spanning 100 to 300 grows to 76 to 324, so a near miss still
        // counts as inside.
        rect.inset(slop, slop);
        // The event's coordinates are relative to the mask view, and getHitRect gives the box in
        // its parent's coordinates, so the test holds when the mask is that parent.
        return !rect.contains((int) event.getX(), (int) event.getY());
    }
}
