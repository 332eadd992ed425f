/*
 * Splits a heard 48-bit code into its hex text and its upper 32 bits, and takes the frame index
 * and check code from the top byte, so the assembler can place the word and match it to its
 * header.
 */
package com.miterix.swsdk.codec.model;

/**
 * One heard 48-bit code: the upper 32 bits are the frame byte and three data bytes, the lower 16
 * the item code.
 */
public class SoundPacket {
    /** The code as 12 upper-case hex digits. */
    public final String code;
    public final long value;
    /** Low nibble of the frame byte. */
    public final int frameIndex;
    /** High nibble of the frame byte. */
    public final int checkCode;

    public SoundPacket(long code) {
        this.code = String.format("%012X", code);
        // For example, 0x83AABBCC1A00 gives value 0x83AABBCC, frameIndex 3 and checkCode 8.
        value = code >>> 16;
        frameIndex = (int) (value >>> 24) & 0xF;
        checkCode = (int) (value >>> 28) & 0xF;
    }
}
