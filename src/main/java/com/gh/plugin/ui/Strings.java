package com.gh.plugin.ui;

import android.text.TextUtils;

/**
 * Checks on user-typed text.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
