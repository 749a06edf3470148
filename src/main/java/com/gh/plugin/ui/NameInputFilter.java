/*
 * Filters typed text char by char, keeping only chars that are neither ISO control characters nor
 * listed in SPECIAL; a line break is a control character, so it is dropped.
 */
package com.gh.plugin.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Second filter of every scheme or record name field (after the 12-character cap): drops line
 * breaks, other control characters and the special symbols of both keyboards, so a name stays one
 * plain line.
 */
public class NameInputFilter implements InputFilter {
    /**
     * Each char listed here is removed wherever it appears in typed or pasted text.
     */
    public static final String SPECIAL = "`~!@#$%^&*()+=|{}':;\",\\[].<>/?！￥…（）—【】‘；：”“’。，、？《》·";
    public final BaseDialog owner;

    public NameInputFilter(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isISOControl(c) && SPECIAL.indexOf(c) < 0) {
                kept.append(c);
            }
        }
        // null keeps the input as typed.
        return kept.length() == end - start ? null : kept;
    }
}
