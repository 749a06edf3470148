/*
 * Static wrappers over utilcode's TimeUtils with a private constructor.
 */
package com.gh.plugin.ui;

import com.blankj.utilcode.util.TimeUtils;

/**
 * Dates in the device's time zone.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * format(0, "yyyy-MM-dd") is "1970-01-01" in UTC+0.
     */
    public static String format(long millis, String pattern) {
        return TimeUtils.millis2String(millis, pattern);
    }

    /**
     * True when millis falls within the current calendar day.
     */
    public static boolean isToday(long millis) {
        return TimeUtils.isToday(millis);
    }
}
