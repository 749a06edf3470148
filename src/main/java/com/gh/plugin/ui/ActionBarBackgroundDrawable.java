/*
 * Draws an action bar container's backgrounds by reading its fields on each call. In split mode
 * only the split background is drawn; otherwise the main background is drawn, with the stacked one
 * on top when the container is stacked. The outline comes from the same split or main background
 * chosen for drawing.
 */
package com.gh.plugin.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {

    /**
     * Read on every draw, so changes to the container's flags or backgrounds show on the next draw
     * without touching this drawable.
     */
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.draw(canvas);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.draw(canvas);
            }
            // Drawn after the main background, so it covers it.
            if (container.mStackedBackground != null && container.mIsStacked) {
                container.mStackedBackground.draw(canvas);
            }
        }
    }

    /**
     * Alpha and color filters set on this wrapper are ignored, so the container's drawables keep
     * their own.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // UNKNOWN because opacity depends on whichever backgrounds the container holds at draw
        // time.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(Outline outline) {
        Drawable target;
        if (container.mIsSplit) {
            if (container.mSplitBackground == null) {
                // A missing background leaves the outline as it was.
                return;
            } else {
                target = container.mSplitBackground;
            }
        } else {
            if (container.mBackground == null) {
                return;
            } else {
                target = container.mBackground;
            }
        }
        target.getOutline(outline);
    }

}
