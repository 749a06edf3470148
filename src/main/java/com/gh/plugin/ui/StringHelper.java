/*
 * Null-tolerant string helpers built on String.valueOf and StringBuilder.append, so a null part
 * becomes the text null.
 */
package com.gh.plugin.ui;

/**
 * String building helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder newBuilder(Object start) {
        return new StringBuilder(String.valueOf(start));
    }

    /**
     * String.valueOf keeps a null first value from throwing: concat(null, 5) gives null5.
     */
    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    /**
     * Appends the parts to the builder and returns the text: ("a", "/", "lib") gives "a/lib".
     */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
