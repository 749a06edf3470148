/*
 * Slides an action bar container, and optionally a content view, in or out with a 250 ms
 * translation animation. animateVisibility shows the bar when forceShow is set or isHidden is
 * clear, and hides it otherwise. isShowing holds the last chosen state, so a repeated request for
 * the same state does nothing. A running set is kept in currentAnimation and cancelled before a
 * new one starts, so only one set moves the views at a time. When hideOffset is non-zero, or
 * neither overlayAllowed nor isInMode holds, the change happens at once and the matching end
 * listener is called directly instead of animating.
 */
package com.gh.plugin.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarOverlayLayout;

public class AnimatedActionBarController extends ActionBarContainer2
        implements ActionBarOverlayLayout.ActionBarVisibilityCallback {
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public int hideOffset;
    public View contentView;
    public ActionBarContainer actionBarContainer;
    public ActionBarOverlayLayout overlayLayout;
    public ViewAnimationSet currentAnimation;
    public AnimationEndListener hideEndListener;
    public AnimationListener updateListener;
    public boolean animateContent;
    public AnimationEndListener showEndListener;
    public boolean isHidden;
    public boolean forceShow;
    public boolean isShowing;
    public boolean overlayAllowed;

    public final void animateVisibility(boolean isInMode) {
        if (forceShow || !isHidden) {
            if (!this.isShowing) {
                this.isShowing = true;
                if (this.currentAnimation != null) {
                    this.currentAnimation.cancel();
                }

                this.actionBarContainer.setVisibility(View.VISIBLE);
                // The start offset is the negative bar height. When isInMode is true, the bar's
                // window top is also subtracted: a 56 px bar whose top sits 24 px down the window
                // starts at -80 and slides to 0.
                if (this.hideOffset == 0 && (this.overlayAllowed || isInMode)) {
                    // Translation is reset before getLocationInWindow, because that position
                    // includes the view's current translation and a leftover offset would skew the
                    // start value.
                    this.actionBarContainer.setTranslationY(0.0F);
                    float startingY = -this.actionBarContainer.getHeight();
                    if (isInMode) {
                        int[] mTopLeft = new int[]{0, 0};
                        this.actionBarContainer.getLocationInWindow(mTopLeft);
                        startingY -= (float) mTopLeft[1];
                    }

                    this.actionBarContainer.setTranslationY(startingY);
                    ViewAnimationSet anim = new ViewAnimationSet();
                    ViewAnimator barAnimator = ViewCompat.animate(this.actionBarContainer);
                    barAnimator.translationY(0.0F);
                    barAnimator.setUpdateListener(this.updateListener);
                    // Each setter on the set is guarded by isStarted, so a set that has already
                    // begun is not changed.
                    if (!anim.isStarted) {
                        anim.animators.add(barAnimator);
                    }
                    // The content view starts from the same offset as the bar so both move
                    // together. It is skipped when animateContent is off or no content view is
                    // set.
                    if (this.animateContent && this.contentView != null) {
                        this.contentView.setTranslationY(startingY);
                        ViewAnimator contentAnimator = ViewCompat.animate(this.contentView);
                        contentAnimator.translationY(0.0F);
                        if (!anim.isStarted) {
                            anim.animators.add(contentAnimator);
                        }
                    }

                    if (!anim.isStarted) {
                        anim.interpolator = decelerateInterpolator;
                    }
                    if (!anim.isStarted) {
                        anim.duration = 250L;
                    }
                    if (!anim.isStarted) {
                        anim.listener = this.showEndListener;
                    }
                    // The set is stored before it starts so the next call can cancel it through
                    // currentAnimation.
                    this.currentAnimation = anim;
                    anim.start();
                } else {
                    // For a non-animated show, the bar snaps fully opaque to its resting position
                    // and the show end listener runs at once with a null argument.
                    this.actionBarContainer.setAlpha(1.0F);
                    this.actionBarContainer.setTranslationY(0.0F);
                    if (this.animateContent && this.contentView != null) {
                        this.contentView.setTranslationY(0.0F);
                    }

                    this.showEndListener.onAnimationEnd(null);
                }

                // Insets are requested again on the overlay layout after every show, animated or
                // not, whenever an overlay layout is set.
                if (this.overlayLayout != null) {
                    ViewCompat.requestApplyInsets(this.overlayLayout);
                }
            }
        } else if (this.isShowing) {
            this.isShowing = false;
            if (this.currentAnimation != null) {
                this.currentAnimation.cancel();
            }

            // Hiding uses the same condition as showing. The bar and content slide to the negative
            // offset on an accelerating curve instead of the decelerating one.
            if (this.hideOffset == 0 && (this.overlayAllowed || isInMode)) {
                this.actionBarContainer.setAlpha(1.0F);
                // Alpha is forced to 1 and the container is flagged as transitioning before it
                // slides out.
                this.actionBarContainer.setTransitioning(true);
                ViewAnimationSet anim = new ViewAnimationSet();
                float originHeight = -this.actionBarContainer.getHeight();
                if (isInMode) {
                    int[] mTopLeft = new int[]{0, 0};
                    this.actionBarContainer.getLocationInWindow(mTopLeft);
                    originHeight -= (float) mTopLeft[1];
                }

                ViewAnimator barAnimator = ViewCompat.animate(this.actionBarContainer);
                barAnimator.translationY(originHeight);
                barAnimator.setUpdateListener(this.updateListener);
                if (!anim.isStarted) {
                    anim.animators.add(barAnimator);
                }
                if (this.animateContent && this.contentView != null) {
                    ViewAnimator contentAnimator = ViewCompat.animate(this.contentView);
                    contentAnimator.translationY(originHeight);
                    if (!anim.isStarted) {
                        anim.animators.add(contentAnimator);
                    }
                }

                if (!anim.isStarted) {
                    anim.interpolator = accelerateInterpolator;
                }
                if (!anim.isStarted) {
                    anim.duration = 250L;
                }
                if (!anim.isStarted) {
                    anim.listener = this.hideEndListener;
                }
                this.currentAnimation = anim;
                anim.start();
            } else {
                // A non-animated hide only reports the end; translation and alpha are not changed
                // here.
                this.hideEndListener.onAnimationEnd(null);
            }
        }
    }
}
