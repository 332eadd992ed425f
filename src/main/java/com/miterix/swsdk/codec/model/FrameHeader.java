/*
 * Decodes a frame's 48-bit header word, given as 12 hex digits, into its fields, and derives the
 * 4-bit check code that every data word of the same message carries. parse looks up columnCount in
 * SceneDatabase for the decoded scene mode, so the value follows whatever library is loaded at
 * that moment. keyOf strips the end code, so repeated headers compare equal. FrameHeaderBuilder is
 * a plain holder for the same fields plus an end code.
 */
package com.miterix.swsdk.codec.model;

import com.miterix.swsdk.codec.SceneDatabase;

/**
 * The header word that starts every frame: 32 header bits (3 zero bits, day 4, shake 8, sceneMode
 * 6, frameCount 4, extFlag 1, padding 5, one zero bit) followed by the 16-bit end-item code.
 */
public class FrameHeader {
    public String raw;
    /** The header without its end code; the assembler computes it once per header. */
    public String rawKey;
    public long value;
    /** 4-bit check of the 32 header bits, carried in the high nibble of every data word. */
    public int checkCode;
    public int day;
    public int sceneMode;
    public int frameCount;
    /** Items a frame of this scene mode carries in the scene library. */
    public int columnCount;
    public int padding;
    /** The ext flag: 0 for text, 1 for raw data. */
    public int dataType;

    public FrameHeader() {
    }

    public FrameHeader(String raw) {
        parse(raw);
    }

    /**
     * Reads a header word given as hex.
     */
    public void parse(String raw) {
        this.raw = raw;
        // Cleared so that a reused object never keeps the key of the previous header.
        rawKey = null;
        value = Long.parseLong(raw, 16);
        // Drops the 16-bit end code and keeps the 32 header bits; each field below is shifted down
        // from its position within them.
        long bits = value >>> 16;
        day = (int) (bits >>> 25) & 0xF;
        sceneMode = (int) (bits >>> 11) & 0x3F;
        frameCount = (int) (bits >>> 7) & 0xF;
        dataType = (int) (bits >>> 6) & 0x1;
        padding = (int) (bits >>> 1) & 0x1F;
        checkCode = 0;
        // XOR of all eight nibbles; for example, header bits 0x12345678 give 1^2^3^4^5^6^7^8 = 8.
        // Flipping any single bit changes the result.
        for (int shift = 0; shift < 32; shift += 4) {
            checkCode ^= (int) (bits >>> shift) & 0xF;
        }
        // Depends on the library that is currently loaded, e.g. 4 for mode 1 with the shipped
        // file.
        columnCount = SceneDatabase.getInstance().getItemCount(sceneMode);
    }

    /**
     * The header word without its end code, so the same header heard again keys the same message.
     */
    public static String keyOf(String raw) {
        // For example, "0123ABCD5E00" gives "0123ABCD"; four or fewer digits give an empty key.
        return raw.length() > 4 ? raw.substring(0, raw.length() - 4) : "";
    }

    public static class FrameHeaderBuilder {
        public int frameCount;
        public int sceneMode;
        public int extFlag;
        public int padding;
        public String endCode;
    }
}
