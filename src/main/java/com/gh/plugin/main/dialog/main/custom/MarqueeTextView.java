/*
 * A TextView that acts as if it always has focus so its marquee can run. isFocused and both focus
 * callbacks report marqueeEnabled in place of the real focus state. setMarqueeEnable switches
 * between marquee scrolling and an end ellipsis.
 */
package com.gh.plugin.main.dialog.main.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    public boolean marqueeEnabled = true;

    public void setMarqueeEnable(boolean enabled) {
        // Acts only when the value changes, so repeated calls with the same value leave the
        // ellipsize mode alone.
        if (marqueeEnabled != enabled) {
            marqueeEnabled = enabled;
            this.setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // Passes the new flag through the window-focus hook, the same path
            // onWindowFocusChanged takes, so the TextView can start or stop the marquee without a
            // real focus change.
            super.onWindowFocusChanged(marqueeEnabled);
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(marqueeEnabled);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
