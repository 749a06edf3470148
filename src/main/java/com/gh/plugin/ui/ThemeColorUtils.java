/*
 * Resolves theme attributes into colors and color state lists, and derives a disabled color either
 * from a stateful list or from the theme's disabledAlpha. Each lookup writes the attribute into
 * one shared one-element array, obtains a TypedArray and recycles it in finally.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class ThemeColorUtils {
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    /**
     * A negated attribute in a state spec matches views where that state is absent, here a view
     * that is not enabled.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty spec matches every state, so it serves as the last, default entry in a list.
     */
    public static final int[] EMPTY_STATE = new int[0];
    /**
     * One TypedValue per thread, created on first use, avoids allocating a new one on every
     * disabled-color lookup.
     */
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    public static final int[] reusableAttrs = new int[1];

    public static int getThemeColor(Context context, int attr) {
        int[] tmpArray = reusableAttrs;
        tmpArray[0] = attr;
        TypedArray array = context.obtainStyledAttributes(null, tmpArray);
        try {
            // An attribute the theme does not define resolves to 0, which is fully transparent.
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        int[] tmpArray = reusableAttrs;
        tmpArray[0] = attr;
        TypedArray array = context.obtainStyledAttributes(null, tmpArray);
        try {
            // With no value, TypedArray.getColorStateList returns null, and getDisabledThemeColor
            // treats null as not stateful.
            if (!array.hasValue(0)) {
                return array.getColorStateList(0);
            }
            // A resource id is resolved through ContextCompat first; a zero id or a null result
            // falls back to the TypedArray's own list.
            int resId = array.getResourceId(0, 0);
            if (resId != 0) {
                ColorStateList value = ContextCompat.getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
            return array.getColorStateList(0);
        } finally {
            array.recycle();
        }
    }

    public static int getDisabledThemeColor(Context context, int attr) {
        ColorStateList csl = getThemeColorStateList(context, attr);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(STATE_DISABLED, csl.getDefaultColor());
        }
        TypedValue typedValue = TL_TYPED_VALUE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TL_TYPED_VALUE.set(typedValue);
        }
        // With a disabledAlpha of 0.5 and base alpha 255, the result alpha is round(127.5) = 128.
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
        float disabledAlpha = typedValue.getFloat();
        int baseColor = getThemeColor(context, attr);
        return ColorUtils.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * disabledAlpha));
    }
}
