/*
 * Keeps the tint state for a view's background and reapplies it to the current background drawable
 * after every change. Two tints are tracked: an explicit one set through the support tint list and
 * mode setters, and an internal one looked up from the background resource through the shared tint
 * manager. Every setter ends in applySupportBackgroundTint. On some API levels that method uses
 * the view's own platform tint; otherwise it prefers the explicit tint over the internal one, and
 * it tints the drawable for the view's current drawable state.
 */
package com.gh.plugin.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {
    public final View view;
    public final TintDrawableManager tintManager;
    /**
     * Explicit tint from the support setters; stays null until one of them is called, and then
     * wins over internalBackgroundTint in the fallback.
     */
    public TintInfo backgroundTint;
    /**
     * Tint derived from the background resource; null when that resource has no tint list.
     */
    public TintInfo internalBackgroundTint;

    /**
     * Resource id of the current background, -1 when none is known or after reset.
     */
    public int backgroundResId = -1;

    /**
     * Scratch TintInfo reused by applySupportBackgroundTint so a pass does not allocate; its
     * fields are cleared before each use.
     */
    public TintInfo tmpInfo;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.tintManager = TintDrawableManager.getInstance();
    }

    /**
     * The tint list and mode read here go to the view itself through ViewCompat, not into
     * backgroundTint.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        StyledAttributes a = StyledAttributes.obtainStyledAttributes(
                view.getContext(), attrs,
                ImageViewStyleable.ViewBackgroundHelper, defStyleAttr, 0
        );
        try {
            if (a.hasValue(ImageViewStyleable.ViewBackgroundHelper_android_background)) {
                backgroundResId = a.getResourceId(ImageViewStyleable.ViewBackgroundHelper_android_background, -1);

                ColorStateList tint = tintManager.getColorStateList(
                        view.getContext(), backgroundResId
                );
                // A background with no tint list leaves any earlier internal tint in place,
                // because the setter is not called with null here.
                if (tint != null) {
                    setInternalBackgroundTint(tint);
                }
            }
            if (a.hasValue(ImageViewStyleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(view, a.getColorStateList(
                        ImageViewStyleable.ViewBackgroundHelper_backgroundTint
                ));
            }
            if (a.hasValue(ImageViewStyleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewCompat.setBackgroundTintMode(view, DrawableUtils.parseTintMode(
                        a.getInt(ImageViewStyleable.ViewBackgroundHelper_backgroundTintMode, -1),
                        null
                ));
            }
        } finally {
            // Recycled in finally so the typed array is released even if a lookup throws.
            a.typedArray.recycle();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    /**
     * With no tint manager the internal tint is cleared instead of looked up.
     */
    public void setBackgroundResource(int backgroundResource) {
        backgroundResId = backgroundResource;
        setInternalBackgroundTint(tintManager != null
                ? tintManager.getColorStateList(view.getContext(), backgroundResource)
                : null);
        applySupportBackgroundTint();
    }

    /**
     * A null tint drops the internal TintInfo entirely, so the fallback in
     * applySupportBackgroundTint skips it.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            if (internalBackgroundTint == null) {
                internalBackgroundTint = new TintInfo();
            }
            internalBackgroundTint.tintList = tint;
            internalBackgroundTint.hasTintList = true;
        } else {
            internalBackgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Even a null list creates backgroundTint, so it is then chosen over internalBackgroundTint in
     * the fallback.
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintList = tint;
        backgroundTint.hasTintList = true;

        applySupportBackgroundTint();
    }

    /**
     * Any tint list already in backgroundTint is kept; only the mode and its flag change.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;

        applySupportBackgroundTint();
    }

    /**
     * Clears the resource id and internal tint; the explicit backgroundTint is kept.
     */
    public void reset() {
        backgroundResId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * Does nothing without a background drawable. Example: on API 23 with an internal tint and a
     * view tint list set, the view's list is applied; with no internal tint, backgroundTint is
     * used, else internalBackgroundTint.
     */
    public void applySupportBackgroundTint() {
        final Drawable background = view.getBackground();
        if (background != null) {
            final int sdk = Build.VERSION.SDK_INT;
            boolean applied = false;
            // The view's own tint is applied manually on API 21 always, and on later
            // versions only when an internal background tint is set
            if (sdk > 21 ? internalBackgroundTint != null : sdk == 21) {
                if (tmpInfo == null) {
                    tmpInfo = new TintInfo();
                }
                final TintInfo info = tmpInfo;
                // Cleared each time so values from an earlier pass do not carry into this one.
                info.tintList = null;
                info.hasTintList = false;
                info.tintMode = null;
                info.hasTintMode = false;

                final ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    info.hasTintList = true;
                    info.tintList = tintList;
                }

                final PorterDuff.Mode mode = view.getBackgroundTintMode();
                if (mode != null) {
                    info.hasTintMode = true;
                    info.tintMode = mode;
                }

                // If we have a Tint and/or Tint Mode, manually tint the
                // background with it
                if (info.hasTintList || info.hasTintMode) {
                    TintDrawableManager.tintDrawable(background, info, view.getDrawableState());
                    applied = true;
                }
            }

            // Reached when the platform branch did not run or the view had neither a tint list nor
            // a mode.
            if (!applied) {
                if (backgroundTint != null) {
                    TintDrawableManager.tintDrawable(background, backgroundTint,
                            view.getDrawableState());
                } else if (internalBackgroundTint != null) {
                    TintDrawableManager.tintDrawable(background, internalBackgroundTint,
                            view.getDrawableState());
                }
            }
        }
    }
}
