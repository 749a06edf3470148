/*
 * Touch listener for the record settings dialog that consumes every event on the view it is
 * attached to.
 */
package com.gh.plugin.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class HitRectTouchListener implements View.OnTouchListener {
    public final RecordSettingDialog dialog;

    public HitRectTouchListener(RecordSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect touchRect = new Rect();
            this.dialog.rootLayout.getHitRect(touchRect);
            int touchSlop = ViewConfiguration.get(this.dialog.getOwnerActivity()).getScaledTouchSlop();
            // Negative insets grow the rectangle: with a slop of 16 px, a rect (0, 0, 100, 100)
            // becomes (-16, -16, 116, 116).
            touchRect.inset(-touchSlop, -touchSlop);
            touchRect.contains(x, y);
        }
        // Returning true also keeps the view's own onTouchEvent from running for these events.
        return true;
    }
}
