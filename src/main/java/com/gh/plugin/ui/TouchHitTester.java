/*
 * Static touch helpers shared by the plug-in's dialogs. canDismiss and DismissAnimationListener
 * share dialogDismissed and lastDismissTime. hitTest maps each candidate view's bounds into root's
 * coordinates by walking up through its parents.
 */
package com.gh.plugin.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

/**
 * Touch helpers of the dialogs: one outside-tap close at a time, and hit tests against child
 * views.
 */
public final class TouchHitTester {
    /**
     * Longer than the 200 ms close animation; a close that does not report back through
     * DismissAnimationListener counts as finished after it.
     */
    private static final long DISMISS_TIMEOUT_MS = 300L;

    /**
     * True when the last close started by an outside tap has finished (DismissAnimationListener
     * sets it).
     */
    public static boolean dialogDismissed = true;
    private static long lastDismissTime;

    private TouchHitTester() {
    }

    /**
     * Whether an outside tap may close a dialog now. A quick second tap while a close is still
     * animating gets false, so it does not close the window below as well.
     */
    public static boolean canDismiss() {
        long now = SystemClock.uptimeMillis();
        // Example: a close starts at 1000 ms. A tap at 1150 gets false, and one at 1300 gets true
        // because 300 is not below the timeout. A tap after dialogDismissed has been set gets true
        // at once.
        if (!dialogDismissed && now - lastDismissTime < DISMISS_TIMEOUT_MS) {
            return false;
        }
        dialogDismissed = false;
        lastDismissTime = now;
        return true;
    }

    /**
     * Returns the first visible view of views that contains x/y, given in root's coordinates, or
     * null. The views must lie inside root.
     */
    public static View hitTest(int x, int y, View root, View[] views) {
        Rect rect = new Rect();
        for (View view : views) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // The rect starts in the view's own coordinates, and each step up adds the child's
            // position plus its rounded translation within the parent. For example, a view at (10,
            // 20) inside a parent at (100, 50) in root ends up at (110, 70).
            rect.set(0, 0, view.getWidth(), view.getHeight());
            View current = view;
            while (current != root && current != null) {
                rect.offset(current.getLeft() + Math.round(current.getTranslationX()),
                        current.getTop() + Math.round(current.getTranslationY()));
                current = current.getParent() instanceof View ? (View) current.getParent() : null;
                // Touch coordinates already hold root's own scroll, not that of the views between.
                if (current != null && current != root) {
                    rect.offset(-current.getScrollX(), -current.getScrollY());
                }
            }
            // Only views reached through root count: a detached view, or one outside root, ends
            // with current null and is skipped. The first match in array order wins.
            if (current == root && rect.contains(x, y)) {
                return view;
            }
        }
        return null;
    }
}
