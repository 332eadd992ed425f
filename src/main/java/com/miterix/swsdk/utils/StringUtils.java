/*
 * Static helper that pads text on the left.
 */
package com.miterix.swsdk.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Left-pads s with pad up to length; a longer s is returned unchanged.
     */
    public static String padLeft(String s, int length, String pad) {
        StringBuilder sb = new StringBuilder();
        // Appends pad until the count reaches length; for example, padLeft("7", 3, "0") gives
        // "007".
        for (int i = s.length(); i < length; i += pad.length()) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
