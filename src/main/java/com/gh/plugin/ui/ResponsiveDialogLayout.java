/*
 * Abstract dialog base that resizes and places a subclass-supplied view each time
 * applyLayoutParams runs. onCreate must run first: it sets the margins to 4 dp horizontal and 12
 * dp vertical, selects mode 0 and records landscape as the last orientation. Modes 0 and 1 compare
 * the current orientation with lastOrientation and change nothing when they match, while mode 2
 * recomputes on every call. The params object is edited in place and set back on the view, so each
 * pass builds on what earlier passes left.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Positions the content view returned by getResponsiveView() according to mode and screen rotation.
 * Rotation 1 is portrait and 2 is landscape. Call applyLayoutParams() after the content view has
 * layout params of type RelativeLayout.LayoutParams, or the casts fail.
 */
public abstract class ResponsiveDialogLayout extends AnimatedDialog {
    /**
     * mode selects the sizing rule in applyLayoutParams; any value other than 0, 1 or 2 leaves the
     * view unchanged.
     */
    public int mode;
    public int horizontalMargin;
    public int verticalMargin;
    /**
     * The value is -1 until onCreate runs, so a call made earlier always enters the orientation
     * switch in modes 0 and 1. Each branch that runs stores the orientation it handled.
     */
    public int lastOrientation = -1;

    public ResponsiveDialogLayout(Activity activity, PluginResources helper, int dialogId) {
        super(activity, helper, dialogId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because landscape is stored here, a first call in landscape under mode 0 or 1 skips the
        // landscape branch and keeps whatever params the view already had.
        lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
        mode = 0;
        horizontalMargin = pluginResources.dpToPx(4.0F);
        verticalMargin = pluginResources.dpToPx(12.0F);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public void applyLayoutParams() {
        int rotation;
        RelativeLayout.LayoutParams params;
        switch (mode) {
            case 0:
                rotation = CompatUtils.getOrientation(getOwnerActivity());
                // An orientation other than portrait or landscape matches neither case, so both
                // params and lastOrientation stay as they were.
                if (lastOrientation < 0 || lastOrientation != rotation) {
                    switch (rotation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // PORTRAIT
                            params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                            // In mode 0, portrait gives a full-width band 220 dp tall, centred,
                            // with the 12 dp margin on all four sides. Landscape gives a
                            // full-height column 256 dp wide with the 4 dp margin.
                            params.height = pluginResources.dpToPx(220.0F);
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.setMargins(verticalMargin, verticalMargin, verticalMargin,
                                    verticalMargin);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            getResponsiveView().setLayoutParams(params);
                            lastOrientation = Configuration.ORIENTATION_PORTRAIT;
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.width = pluginResources.dpToPx(256.0F);
                            params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin,
                                    horizontalMargin);
                            // addRule only adds, so a rule from an earlier pass, such as
                            // CENTER_IN_PARENT from portrait, stays on the same params alongside
                            // ALIGN_PARENT_LEFT.
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            getResponsiveView().setLayoutParams(params);
                            lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
                            break;
                    }
                }
                break;
            case 1:
                rotation = CompatUtils.getOrientation(getOwnerActivity());
                if (lastOrientation < 0 || lastOrientation != rotation) {
                    switch (rotation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // PORTRAIT
                            params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                            // The height becomes 70% of CompatUtils.getScreenHeight(), for example
                            // 1680 for 2400, and the width is left as it was.
                            params.height = (int) (CompatUtils.getScreenHeight() * 0.7);
                            params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin,
                                    horizontalMargin);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            getResponsiveView().setLayoutParams(params);
                            lastOrientation = Configuration.ORIENTATION_PORTRAIT;
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                            // The width copies the current height, so after a portrait pass that
                            // set 1680 the view becomes 1680 square. If height holds MATCH_PARENT
                            // or WRAP_CONTENT, that constant is copied instead.
                            params.width = params.height;
                            params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin,
                                    horizontalMargin);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            getResponsiveView().setLayoutParams(params);
                            lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
                            break;
                    }
                }
                break;

            case 2:
                // Mode 2 has no lastOrientation check, so each call squares the view again:
                // portrait copies width into height, landscape copies height into width, and both
                // stay centred.
                rotation = CompatUtils.getOrientation(getOwnerActivity());
                switch (rotation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                        params.height = params.width;
                        params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin,
                                horizontalMargin);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        getResponsiveView().setLayoutParams(params);
                        lastOrientation = Configuration.ORIENTATION_PORTRAIT;
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        params = (RelativeLayout.LayoutParams) getResponsiveView().getLayoutParams();
                        params.width = params.height;
                        params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin,
                                horizontalMargin);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        getResponsiveView().setLayoutParams(params);
                        lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
                        break;
                }
                break;
        }
    }

    public abstract View getResponsiveView();
}
