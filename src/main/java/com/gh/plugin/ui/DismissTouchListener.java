/*
 * Dismisses the intro dialog with an animation when a touch starts outside its root layout,
 * allowing a touch-slop margin around it.
 */
package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DismissTouchListener implements View.OnTouchListener {

    public final MotionPlayerIntroDialog dialog;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press starts a dismissal; moves and releases are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            Rect rect = new Rect();
            dialog.rootLayout.getHitRect(rect);

            // A negative inset grows the rectangle; with slop 8, a hit rect (100, 200, 500, 600)
            // becomes (92, 192, 508, 608).
            int slop = -ViewConfiguration.get(dialog.getOwnerActivity()).getScaledTouchSlop();
            rect.inset(slop, slop);

            // TouchHitTester.canDismiss() must also agree, and the new listener receives the
            // dismiss animation's events.
            if (!rect.contains(x, y) && TouchHitTester.canDismiss()) {
                dialog.dismissAnimated(true, true,
                        new DismissAnimationListener(dialog));
            }
        }
        // Returns true for every event, so the touched view's own touch handling never runs.
        return true;
    }

    public DismissTouchListener(MotionPlayerIntroDialog dialog) {
        this.dialog = dialog;
    }

}
