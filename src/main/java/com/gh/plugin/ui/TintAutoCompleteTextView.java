/*
 * An AutoCompleteTextView that supports background tinting and text appearance through two helper
 * objects. It is built on a wrapped context. The constructor reads the popup background from the
 * attributes, then loads both helpers from the same attributes and style. Background, state and
 * appearance changes are forwarded to the helpers after the framework has applied them.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

public class TintAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * A one-element attribute array, so index 0 in the styled attributes below is popupBackground.
     */
    public static final int[] popupBackgroundAttrs;

    static {
        popupBackgroundAttrs = ((new int[]{android.R.attr.popupBackground}));
    }

    public final TextAppearanceHelper textHelper;

    public final BackgroundTintHelper backgroundHelper;

    public TintAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public TintAutoCompleteTextView(Context context, AttributeSet attrSet) {
        // With no style given, the view uses the style attribute from AttrIds.
        this(context, attrSet, (AttrIds.autoCompleteTextViewStyle));
    }

    public TintAutoCompleteTextView(Context context, AttributeSet attrSet, int defStyle) {
        super(prepareContext(context), attrSet, defStyle);
        StyledAttributes backgroundAttrs = StyledAttributes.obtain(this.getContext(), attrSet, popupBackgroundAttrs, defStyle, 0);
        // The drop-down background is set only when the attributes define one; otherwise the
        // framework default is kept.
        if (backgroundAttrs.hasValue(0)) {
            this.setDropDownBackgroundDrawable(backgroundAttrs.getDrawable(0));
        }

        // Recycled before the helpers read their own attributes, once the drawable has been taken
        // out.
        backgroundAttrs.typedArray.recycle();
        this.backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundHelper.loadFromAttributes(attrSet, defStyle);
        this.textHelper = new TextAppearanceHelper(this);
        this.textHelper.loadFromAttributes(attrSet, defStyle);
        // Applied once at construction; after that it is applied again on each drawable state
        // change.
        this.textHelper.applyAppearance();
    }

    // Wraps the context for tinting before the view is built; the view is built on the wrapper.
    private static Context prepareContext(Context context) {
        return TintContexts.wrap(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // These fields are final but still null while the super constructor runs, and it can call
        // overridden methods such as this one. Each such method therefore checks for null.
        if (this.backgroundHelper != null) {
            this.backgroundHelper.applySupportBackgroundTint();
        }

        if (this.textHelper != null) {
            this.textHelper.applyAppearance();
        }

    }

    public ColorStateList getSupportBackgroundTintList() {
        // Returns null only while the helper is not yet set, during construction.
        return this.backgroundHelper != null ? this.backgroundHelper.getSupportBackgroundTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundHelper != null ? this.backgroundHelper.getSupportBackgroundTintMode() : null;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Passes the connection and editor info to CompatUtils, then returns the same connection
        // that super created.
        CompatUtils.bindInputConnection(connection, outAttrs, this);
        return connection;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (this.backgroundHelper != null) {
            // A drawable set directly has no resource id to track, so the helper is reset instead
            // of being given one.
            this.backgroundHelper.reset();
        }

    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setBackgroundResource(resId);
        }

    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomSelectionActionModeCallback(CompatUtils.wrapCallback(this, actionModeCallback));
    }

    @Override
    public void setDropDownBackgroundResource(int id) {
        // Resolves the drawable through DrawableUtils with this view's context instead of calling
        // the framework version.
        this.setDropDownBackgroundDrawable(DrawableUtils.getDrawable(this.getContext(), id));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setSupportBackgroundTintList(tint);
        }

    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setSupportBackgroundTintMode(tintMode);
        }

    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (this.textHelper != null) {
            this.textHelper.setTextAppearance(context, resId);
        }

    }
}
