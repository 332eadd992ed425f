/*
 * Stateless singleton that formats epoch milliseconds as text, with an optional pattern and time
 * zone.
 */
package com.miterix.swsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times as text.
 */
public final class DateUtils {
    private static final DateUtils instance = new DateUtils();

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        return instance;
    }

    /**
     * The time as text; a null pattern is "yyyy-MM-dd HH:mm:ss" and a null zone the default one.
     */
    public String format(String pattern, TimeZone zone, long timeMillis) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.US
        // keeps digits and names the same whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.US);
        format.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
        return format.format(new Date(timeMillis));
    }
}
