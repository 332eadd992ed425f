/*
 * Immutable record of one scene-library code with its scene id, type, name, end and header codes,
 * range and distance. isEnd tells the receiver whether a heard code closes a header word, and
 * isValid accepts only four hex digits.
 */
package com.miterix.swsdk.codec.model;

/**
 * One row of the scene library, or one code within a row's window: the code is four hex digits
 * that the encoder appends to a data word (or, for the end item, to a header word).
 */
public class SceneItem {
    public final int sceneId;
    public final String type;
    public final String name;
    public final String code;
    public final String endCode;
    public final String headerCode;
    public final int range;
    /** Distance bucket of this code from its row's code. */
    public final int distance;

    public SceneItem(int sceneId, String type, String name, String code, String endCode,
                     String headerCode, int range, int distance) {
        this.sceneId = sceneId;
        this.type = type;
        this.name = name;
        this.code = code;
        this.endCode = endCode;
        this.headerCode = headerCode;
        this.range = range;
        this.distance = distance;
    }

    /**
     * The item whose code is its row's end code.
     */
    public boolean isEnd() {
        // The comparison ignores case, so "5e00" matches "5E00"; an item with a null code is never
        // an end item.
        return code != null && code.equalsIgnoreCase(endCode);
    }

    public boolean isValid() {
        // Exactly four hex digits in either case: "1a00" passes, while "1A0" and "1A00F" fail.
        return code != null && code.matches("[0-9A-Fa-f]{4}");
    }
}
