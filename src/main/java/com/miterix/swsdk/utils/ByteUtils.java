/*
 * Static helper that turns a byte array into upper-case hex text.
 */
package com.miterix.swsdk.utils;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Two upper-case hex digits a byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives a value from 0 to 255, so (byte) 0xFF prints as FF; an empty array
            // gives an empty string.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
