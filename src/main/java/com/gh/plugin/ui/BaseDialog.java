/*
 * Ties each plug-in window to ActivityWatcher's registry of showing dialogs, keyed by owner
 * activity and then by dialogId. show adds the dialog, and the dismiss listener removes it unless
 * it is showing again. Subclasses fill the empty hooks, which the base class calls from Dialog's
 * own lifecycle. Every instance uses the translucent no-title theme and is made full screen and
 * non-focusable.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * Base of every plug-in window: a Dialog on the game's own activity. While it shows it is
 * registered in ActivityWatcher.activeDialogs under its owner activity and dialogId.
 *
 * Order of the hooks: onCreate runs onAttachWindow, initViews (its result is kept in initialized)
 * and onWindowAttached; every show runs onReset, onShow and animationListener.onShow, and after
 * the first layout onLayoutReady, restorePosition and animationListener.onLayout. onHide runs when
 * the window goes away, onDismissed (and animationListener.onDismiss) a little later from the
 * dismiss listener, onCancelled from the cancel listener.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Click on a dialog's button; the dialog is passed so the listener can dismiss it.
     */
    public interface OnClickListener {
        void onClick(BaseDialog dialog, View v);
    }

    /**
     * Told when the dialog shows, when its first layout is done (sizes are known) and when it has
     * been dismissed.
     */
    public interface AnimationListener {
        void onShow(BaseDialog dialog);

        void onLayout(BaseDialog dialog);

        void onDismiss(BaseDialog dialog);
    }

    /**
     * Key of the dialog in ActivityWatcher's caches; 1 is the icon, 2 the panel.
     */
    public final int dialogId;
    /**
     * Set before the constructor returns, so subclass field initialisers may copy it.
     */
    public PluginResources pluginResources;
    public ActivityWatcher activityWatcher;
    /**
     * Holds initViews' result. Subclasses must check it before touching their views, because the
     * hooks still run when inflation failed.
     */
    public boolean initialized;
    /**
     * May be null; every call is guarded.
     */
    public AnimationListener animationListener;

    public BaseDialog(Activity activity, PluginResources resources, int dialogId) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // The owner is the key in activeDialogs, so it must be set before show or the dismiss
        // listener runs.
        setOwnerActivity(activity);
        this.dialogId = dialogId;
        this.activityWatcher = AppContext.instance.activityWatcher;
        // A null resources argument falls back to the watcher's shared PluginResources, which
        // AppContext.start sets.
        this.pluginResources = resources != null ? resources : activityWatcher.resources;
        // Dialog sends these through its handler, so they arrive after dismiss() has returned;
        // ActivityWatcher.dismissDialogs relies on that while it walks the active dialogs.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HashMap<Integer, BaseDialog> active = activityWatcher.activeDialogs.get(getOwnerActivity());
                // Shown again before this message came: it stays registered.
                if (active != null && active.get(BaseDialog.this.dialogId) == BaseDialog.this && !isShowing()) {
                    active.remove(BaseDialog.this.dialogId);
                }
                // Runs even when the entry was kept, so subclasses get onDismissed for every
                // dismissal.
                onDismissed();
                if (animationListener != null) {
                    animationListener.onDismiss(BaseDialog.this);
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dialog.cancel also dismisses, so onCancelled is followed by the dismiss path.
                onCancelled();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        onAttachWindow(window);
        initialized = initViews();
        // Runs even when initViews returned false.
        onWindowAttached(window);
    }

    /**
     * Inflates the content and looks up the views; false when the layout could not be inflated.
     */
    public abstract boolean initViews();

    /**
     * Style and size of the window, before the content is set: transparent, no dimming, full
     * screen, and not focusable, so the game keeps the keyboard and the touches outside the window.
     * Dialogs with text fields clear the two focus flags again.
     */
    public void onAttachWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Type, gravity and flags, after the content is set.
     */
    public void onWindowAttached(Window window) {
    }

    /**
     * Follows the game window: its full-screen state, system UI and display cutout.
     */
    public void applyWindowStyle(Window window) {
        DialogWindowHelper.getInstance().applyWindow(window, true);
    }

    @Override
    public void show() {
        if (isShowing()) {
            // Only brought to the front; the show hooks ran when it was first shown.
            super.show();
            return;
        }
        // On the first showing, super.show creates the dialog, so onCreate and initViews have run
        // before onReset.
        super.show();
        Activity owner = getOwnerActivity();
        // One map per owner activity, created when the first dialog is shown on it.
        HashMap<Integer, BaseDialog> active = activityWatcher.activeDialogs.get(owner);
        if (active == null) {
            active = new HashMap<>();
            activityWatcher.activeDialogs.put(owner, active);
        }
        // Replaces any other dialog registered under the same id.
        active.put(dialogId, this);
        onReset();
        onShow();
        if (animationListener != null) {
            animationListener.onShow(this);
        }
        // A new listener is added on each fresh show, and it removes itself on the first layout
        // pass.
        final ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once per showing: later layouts (a dragged window, a new text) must not move
                // the window back.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutReady();
                restorePosition();
                if (animationListener != null) {
                    animationListener.onLayout(BaseDialog.this);
                }
            }
        });
    }

    /**
     * Brings a cached dialog up to date before it is shown again.
     */
    public void reload() {
        // Runs only onReset: no show hooks and no registration.
        onReset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onHide();
    }

    /**
     * Called by ActivityWatcher for each showing dialog when the configuration (rotation) changes.
     */
    public void applyConfiguration(Configuration configuration) {
        // Only a hook for subclasses; the base class reads nothing from the configuration.
        onConfigurationUpdated(configuration);
    }

    public void onReset() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDismissed() {
    }

    public void onCancelled() {
    }

    public void onLayoutReady() {
    }

    public void onConfigurationUpdated(Configuration configuration) {
    }

    public void onStarted() {
    }

    /**
     * onPause and onResume are not called anywhere in this class; callers outside it decide when
     * they run.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void restorePosition() {
    }
}
