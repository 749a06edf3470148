/*
 * Tints an ImageView's drawable and loads the srcCompat, tint and tintMode attributes for it. Two
 * TintInfo objects take part. imageTintInfo is refilled from the view's own image tint on API 21
 * only. tintInfo holds the values given to setTintList and setTintMode. applyTint uses the view's
 * tint on API 21 when it has one and otherwise falls back to tintInfo. Changing the image or
 * either tint value calls applyTint again.
 */
package com.gh.plugin.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCompatHelper {
    /**
     * Reused between calls; every applyTint on API 21 clears it and fills it again.
     */
    public TintInfo imageTintInfo;

    public final ImageView imageView;

    /**
     * Created on first use by setTintList or setTintMode; the has* flags record which parts were
     * set.
     */
    public TintInfo tintInfo;

    public ImageViewCompatHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void applyTint() {
        Drawable d = this.imageView.getDrawable();
        if (d != null)
            DrawableUtils.mutate(d);
        // With no drawable there is nothing to tint.
        if (d == null)
            return;
        boolean applied = false;
        // The two checks together mean SDK_INT == 21 exactly.
        if (Build.VERSION.SDK_INT <= 21 &&
                Build.VERSION.SDK_INT == 21) {
            if (this.imageTintInfo == null)
                this.imageTintInfo = new TintInfo();
            TintInfo tintInfo = this.imageTintInfo;
            tintInfo.tintList = null;
            tintInfo.hasTintList = false;
            tintInfo.tintMode = null;
            tintInfo.hasTintMode = false;
            ColorStateList tintList = this.imageView.getImageTintList();
            if (tintList != null) {
                tintInfo.hasTintList = true;
                tintInfo.tintList = tintList;
            }
            PorterDuff.Mode tintMode = this.imageView.getImageTintMode();
            if (tintMode != null) {
                tintInfo.hasTintMode = true;
                tintInfo.tintMode = tintMode;
            }
            // On API 21 a list or mode set on the view itself wins, and the helper's tintInfo is
            // skipped.
            if (tintInfo.hasTintList || tintInfo.hasTintMode) {
                TintDrawableManager.tintDrawable(d, tintInfo, this.imageView.getDrawableState());
                applied = true;
            }
            if (applied)
                return;
        }
        // On every other API level, and on API 21 when the view has no tint, the stored tintInfo
        // applies.
        if (this.tintInfo != null)
            TintDrawableManager.tintDrawable(d, this.tintInfo, this.imageView.getDrawableState());
    }

    /**
     * The srcCompat resource is used only when the view has no drawable yet; -1 marks the
     * attribute as absent.
     */
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        StyledAttributes styledAttrs = StyledAttributes.obtain(this.imageView.getContext(), attrs, ImageViewStyleable.AppCompatImageView, defStyleAttr, 0);
        try {
            Drawable d = this.imageView.getDrawable();
            if (d == null) {
                int id = styledAttrs.getResourceId(ImageViewStyleable.AppCompatImageView_srcCompat, -1);
                if (id != -1) {
                    d = ColorCompat.getDrawable(this.imageView.getContext(), id);
                    if (d != null)
                        this.imageView.setImageDrawable(d);
                }
            }
            if (d != null)
                DrawableUtils.mutate(d);
            if (styledAttrs.hasValue(ImageViewStyleable.AppCompatImageView_tint)) {
                this.imageView.setImageTintList(styledAttrs.getColorStateList(ImageViewStyleable.AppCompatImageView_tint));
                // On API 21, a stateful drawable gets the view's current drawable state, and then
                // the same drawable is set on the view again.
                if (Build.VERSION.SDK_INT == 21) {
                    Drawable imageDrawable = this.imageView.getDrawable();
                    if (imageDrawable != null && this.imageView.getImageTintList() != null) {
                        if (imageDrawable.isStateful())
                            imageDrawable.setState(this.imageView.getDrawableState());
                        this.imageView.setImageDrawable(imageDrawable);
                    }
                }
            }
            if (styledAttrs.hasValue(ImageViewStyleable.AppCompatImageView_tintMode)) {
                // The attribute's int is mapped to a PorterDuff mode, with -1 as the missing value
                // and null as the fallback mode.
                this.imageView.setImageTintMode(DrawableUtils.parseTintMode(styledAttrs.getInt(ImageViewStyleable.AppCompatImageView_tintMode, -1), null));
                if (Build.VERSION.SDK_INT == 21) {
                    Drawable imageDrawable = this.imageView.getDrawable();
                    if (imageDrawable != null && this.imageView.getImageTintList() != null) {
                        if (imageDrawable.isStateful())
                            imageDrawable.setState(this.imageView.getDrawableState());
                        this.imageView.setImageDrawable(imageDrawable);
                    }
                }
            }
            return;
        } finally {
            // Runs on the return above as well as on any exception, so the typed array is always
            // recycled.
            styledAttrs.typedArray.recycle();
        }
    }

    public void setImageResourceId(int resId) {
        Drawable drawable;
        // Id 0 clears the image; either way the tint is applied again.
        if (resId != 0) {
            drawable = ColorCompat.getDrawable(this.imageView.getContext(), resId);
            if (drawable != null)
                DrawableUtils.mutate(drawable);
            this.imageView.setImageDrawable(drawable);
        } else {
            this.imageView.setImageDrawable(null);
        }
        applyTint();
    }

    /**
     * On API 21 a tint list set on the view itself still takes precedence over this one.
     */
    public void setTintList(ColorStateList tintList) {
        if (this.tintInfo == null)
            this.tintInfo = new TintInfo();
        TintInfo tintInfo = this.tintInfo;
        tintInfo.tintList = tintList;
        tintInfo.hasTintList = true;
        applyTint();
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        if (this.tintInfo == null)
            this.tintInfo = new TintInfo();
        TintInfo tintInfo = this.tintInfo;
        tintInfo.tintMode = tintMode;
        tintInfo.hasTintMode = true;
        applyTint();
    }
}
