/*
 * Lists two decode pixel formats and fixes PREFER_ARGB_8888 as the DEFAULT.
 */
package com.gh.plugin.ui;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
