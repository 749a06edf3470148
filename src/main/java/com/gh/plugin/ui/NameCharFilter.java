/*
 * Copies the typed code points, minus pictographs, into kept, and returns null when nothing was
 * dropped so the input stays as typed.
 */
package com.gh.plugin.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Third filter of every scheme or record name field: drops emoji and other pictographs (characters
 * outside the basic plane, symbols of type OTHER_SYMBOL, and variation selectors).
 */
public class NameCharFilter implements InputFilter {
    public final BaseDialog owner;

    public NameCharFilter(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        // Steps by code point, so a surrogate pair is tested and then kept or dropped as one
        // character.
        for (int i = start; i < end; ) {
            int c = Character.codePointAt(source, i);
            i += Character.charCount(c);
            boolean emoji = Character.isSupplementaryCodePoint(c)
                    || Character.getType(c) == Character.OTHER_SYMBOL
                    || (c >= 0xFE00 && c <= 0xFE0F) || c == 0x200D;
            if (!emoji) {
                kept.appendCodePoint(c);
            }
        }
        // appendCodePoint adds as many chars as were read, so equal lengths mean nothing was
        // dropped.
        return kept.length() == end - start ? null : kept;
    }
}
