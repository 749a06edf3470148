package com.gh.plugin.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * On the SaveSchemeDialog's mask: consumes every event, so touches never reach the game beneath,
 * and a touch outside the box closes nothing (as TouchListener does on SchemeNameDialog's mask).
 */
public class OutsideTouchListener implements View.OnTouchListener {
    public final SaveSchemeDialog dialog;

    public OutsideTouchListener(SaveSchemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
