/*
 * Delegates to the utilcode library's clock; the fully qualified name avoids a clash with this
 * class's own name.
 */
package com.gh.plugin.ui;

/**
 * The device's wall-clock time, for local time stamps and short intervals.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return com.blankj.utilcode.util.TimeUtils.getNowMills();
    }
}
