/*
 * PopupWindow that, after the platform constructor runs, reads its own PopupWindow attributes to
 * set anchor overlap and the background drawable. The show and update overrides only pass their
 * arguments through to PopupWindow.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class StyledPopupWindow extends PopupWindow {

    public StyledPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // A TypedArray must not be read after it is recycled, which is why recycle comes after all
        // the reads.
        final TypedArray a = context.obtainStyledAttributes(attrs, ImageViewStyleable.PopupWindow, defStyleAttr,
                defStyleRes);

        // Overlap is set only when the attribute is present; otherwise the platform default stays.
        if (a.hasValue(ImageViewStyleable.PopupWindow_overlapAnchor)) {
            CompatUtils.setOverlapAnchor(this, a.getBoolean(ImageViewStyleable.PopupWindow_overlapAnchor, false));
        }

        Drawable bg;
        int resId;
        // A background given as a resource reference is loaded by id through ColorCompat. A value
        // with no resource id, such as a plain color, falls back to a.getDrawable, which yields
        // null when the attribute is absent.
        if (a.hasValue(ImageViewStyleable.PopupWindow_android_popupBackground)
                && (resId = a.getResourceId(ImageViewStyleable.PopupWindow_android_popupBackground, 0)) != 0) {
            bg = ColorCompat.getDrawable(context, resId);
        } else {
            bg = a.getDrawable(ImageViewStyleable.PopupWindow_android_popupBackground);
        }
        setBackgroundDrawable(bg);

        a.recycle();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        super.update(anchor, xoff, yoff, width, height);
    }

}
