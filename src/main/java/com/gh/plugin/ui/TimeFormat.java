/*
 * Formats a millisecond count with a SimpleDateFormat pattern pinned to UTC.
 */
package com.gh.plugin.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Durations as text. The pattern's fields are read in UTC, so a duration is not shifted by the
 * device's time zone: 65000 ms with "mm:ss" is "01:05" everywhere (DateFormatter, for dates,
 * would give "31:05" in UTC+5:30).
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String format(long millis, String pattern) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe, and
        // digits follow the default locale. Fields wrap like a clock: 90000000 ms (25 h) with
        // HH:mm gives 01:00.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
