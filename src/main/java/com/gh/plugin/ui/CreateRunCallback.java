/*
 * Chains two dismiss animations. Each dialog is dismissed only inside its own animation-end
 * callback, so the capturer is created only after both the list and the panel have finished
 * animating out.
 */
package com.gh.plugin.ui;

import android.view.animation.Animation;

/**
 * Ends the dismiss animation of the record list when "新建" is tapped: the list closes, then the
 * panel closes with its animation and the capturer opens over the game.
 */
public class CreateRunCallback implements AnimatedDialog.AnimationEndListener {
    public final RecordListController controller;

    public CreateRunCallback(RecordListController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationFinished(BaseDialog dismissed, Animation animation) {
        dismissed.dismiss();
        final MainDialog panel = PageManager.InstanceHolder.instance.pageView;
        panel.dismissAnimated(true, true, new AnimatedDialog.AnimationEndListener() {
            @Override
            public void onAnimationFinished(BaseDialog dialog, Animation animation) {
                dialog.dismiss();
                // The panel is captured before its dismissal, and its owner activity and resources
                // are still read afterwards to build the capturer.
                new MotionCapturerDialog(panel.getOwnerActivity(), panel.pluginResources).show();
            }
        });
    }
}
