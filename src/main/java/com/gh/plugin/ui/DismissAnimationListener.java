package com.gh.plugin.ui;

import android.view.animation.Animation;

/**
 * Hooks into the BaseDialog animation system, receiving events when the
 * dismissal animation is finished to then actually dismiss the dialog.
 */
public class DismissAnimationListener
implements AnimatedDialog.AnimationEndListener
{
    @Override
    public void onAnimationFinished(BaseDialog dialog, Animation animation) {
        // The flag is set only after dismiss() returns, so it stays unset if dismiss throws.
        dialog.dismiss();

        // A dialog is now hidden.
        TouchHitTester.dialogDismissed = true;
    }

    /**
     * The owner argument is not stored.
     */
    public DismissAnimationListener(BaseDialog owner) {
    }
}
