/*
 * Wraps a dialog's show and dismiss in a short fade-and-scale view animation on the window's first
 * decor child. The constructor builds one show set and one dismiss set, and both report to this
 * object, so onAnimationEnd tells them apart by identity. The plain show and dismiss overrides
 * take the immediate path. The animated variants start the animation, and for dismissal they defer
 * the real dismiss until the set ends, unless keepShowing asks to leave the dialog up. Listeners
 * and keepShowing are stored on each call and read when the animation ends.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public abstract class AnimatedDialog extends BaseDialog implements Animation.AnimationListener {

    public AnimationSet showAnimation;
    public AnimationSet dismissAnimation;

    public interface ShowAnimationListener {
        void onAnimationFinished(BaseDialog dialog, Animation animation);
    }

    public interface AnimationEndListener {
        void onAnimationFinished(BaseDialog dialog, Animation animation);
    }

    /**
     * Called when the show set ends; showAnimated sets it to null at the start of every call.
     */
    public ShowAnimationListener showListener;

    public AnimationEndListener dismissListener;
    /**
     * When true, the end of the dismiss animation does not dismiss the dialog, and because the
     * dismiss set fills after, the content stays at zero alpha and 0.85 scale while the window
     * remains.
     */
    public boolean keepShowing;

    /**
     * Field initializers run before the constructor body, so this interpolator is already set when
     * the animations below are built; a tension of 0.1 gives only a slight pull-back and
     * overshoot.
     */
    public Interpolator interpolator = new AnticipateOvershootInterpolator(0.1F);

    public AnimatedDialog(Activity activity, PluginResources resourceHelper, int dialogId) {
        super(activity, resourceHelper, dialogId);
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setInterpolator(this.interpolator);
        // Show animations do not fill after, so the view returns to its normal state once they
        // end.
        alpha.setFillAfter(false);
        alpha.setDuration(100L);
        ScaleAnimation scale = new ScaleAnimation(0.85F, 1.0F, 0.85F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setInterpolator(this.interpolator);
        scale.setFillAfter(false);
        scale.setDuration(100L);
        AnimationSet set = new AnimationSet(false);
        set.setAnimationListener(this);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        this.showAnimation = set;
        alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setInterpolator(this.interpolator);
        // Dismiss animations fill after, which keeps the content invisible and shrunk between the
        // end of the animation and the actual dismissal, or indefinitely when keepShowing is set.
        alpha.setFillAfter(true);
        alpha.setDuration(200L);
        scale = new ScaleAnimation(1.0F, 0.85F, 1.0F, 0.85F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setInterpolator(this.interpolator);
        scale.setFillAfter(true);
        scale.setDuration(200L);
        set = new AnimationSet(false);
        set.setAnimationListener(this);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        this.dismissAnimation = set;
    }

    public abstract View getContentView();

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing here drops the dismiss animation's fill-after state on the content view, so a
        // later show starts from a normal view.
        this.clearContentAnimation();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Clears any running or filled-after animation on the subclass's content view; a null view is
     * ignored.
     */
    public final void clearContentAnimation() {
        View contentView = this.getContentView();
        if (contentView != null) {
            contentView.clearAnimation();
        }

    }

    @Override
    public void show() {
        this.showAnimated(false);
    }

    public void showAnimated(boolean withAnimation) {
        this.showListener = null;
        if (withAnimation) {
            this.clearContentAnimation();
            Window window = this.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView instanceof ViewGroup && window.getAttributes() != null) {
                    // The window's animation style is set to -1 before the view animation starts;
                    // the decor view must have a child, because getChildAt(0) is used without a
                    // null check.
                    window.getAttributes().windowAnimations = -1;
                    View contentView = ((ViewGroup) decorView).getChildAt(0);
                    // The animation is attached before super.show() is called.
                    contentView.startAnimation(this.showAnimation);
                }
            }
        }

        super.show();
    }

    @Override
    public void dismiss() {
        this.dismissAnimated(false, false, null);
    }

    /**
     * With withAnimation false the dialog is dismissed at once, and dismissListener, although
     * stored, is not called from here; otherwise dismissal waits for onAnimationEnd.
     */
    public void dismissAnimated(boolean withAnimation, boolean keepShowing, AnimationEndListener dismissListener) {
        this.dismissListener = dismissListener;
        this.keepShowing = keepShowing;
        if (withAnimation) {
            this.clearContentAnimation();
            Window window = this.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView instanceof ViewGroup && window.getAttributes() != null) {
                    window.getAttributes().windowAnimations = -1;
                    View contentView = ((ViewGroup) decorView).getChildAt(0);
                    contentView.startAnimation(this.dismissAnimation);
                }
            }
        } else {
            super.dismiss();
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both sets share this listener, so the identity check picks the branch, and any other
        // animation is ignored.
        if (animation == this.showAnimation) {
            if (this.showListener != null) {
                this.showListener.onAnimationFinished(this, animation);
            }
        } else if (animation == this.dismissAnimation) {
            if (!this.keepShowing) {
                // Calling super.dismiss() rather than dismiss() matters here, because the override
                // would route through dismissAnimated and set dismissListener to null before it is
                // notified below.
                super.dismiss();
            }

            // The listener runs after the dialog is dismissed, or while it stays up when
            // keepShowing is true.
            if (this.dismissListener != null) {
                this.dismissListener.onAnimationFinished(this, animation);
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
