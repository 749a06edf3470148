/*
 * On each ACTION_DOWN, tests whether the touch fell outside the dialog's content view widened by
 * the touch slop. If it did and TouchHitTester.canDismiss allows it, the dialog is dismissed.
 */
package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On the full-screen mask of an animated dialog: a touch that goes down outside the content view
 * closes the dialog. The main panel brings the floating icon back as it closes. Every event is
 * consumed, so nothing below the mask gets it.
 */
public class MaskTouchListener implements View.OnTouchListener {
    public final AnimatedDialog dialog;

    public MaskTouchListener(AnimatedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event decides, so a drag that starts inside the content view and ends
        // outside never closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect();
            dialog.getContentView().getHitRect(rect);
            // A negative inset grows the rect by the slop, so a touch just beside the edge does
            // not close the dialog.
            int slop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            rect.inset(slop, slop);
            if (!rect.contains(x, y) && TouchHitTester.canDismiss()) {
                // MainDialog has its own close path; any other dialog closes animated, with a
                // DismissAnimationListener.
                if (dialog instanceof MainDialog) {
                    ((MainDialog) dialog).dismissAndShowParent();
                } else {
                    dialog.dismissAnimated(true, true, new DismissAnimationListener(dialog));
                }
            }
        }
        return true;
    }
}
