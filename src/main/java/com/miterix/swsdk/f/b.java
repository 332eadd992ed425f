package com.miterix.swsdk.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times as text.
 */
public final class b {
    private static final b instance = new b();

    private b() {
    }

    public static b a() {
        return instance;
    }

    /**
     * The time as text; a null pattern is "yyyy-MM-dd HH:mm:ss" and a null zone the default one.
     */
    public String a(String pattern, TimeZone zone, long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.US);
        format.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
        return format.format(new Date(timeMillis));
    }
}
