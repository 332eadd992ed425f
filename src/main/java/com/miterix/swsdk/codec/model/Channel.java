/*
 * Groups the items of one scene mode, in column order, together with the end item that closes
 * every header word. isValid requires at least one item and an end item. SceneItemComparator sorts
 * the items so that encoder and decoder put the same item in the same column.
 */
package com.miterix.swsdk.codec.model;

import com.miterix.swsdk.codec.SceneDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The items of one scene mode: each item is a column of a frame, and the end item marks the header.
 */
public class Channel {
    public final String mode;
    public final List<SceneItem> items = new ArrayList<>();
    public SceneItem endItem;

    public Channel() {
        this("");
    }

    public Channel(String mode) {
        this.mode = mode;
    }

    public boolean isValid() {
        return !items.isEmpty() && endItem != null;
    }

    /**
     * The column order that sender and receiver share: items nearest the channel's end code come
     * first, equal distances by code.
     */
    public static class SceneItemComparator implements Comparator<SceneItem> {
        private final long endCode;

        public SceneItemComparator(Channel channel) {
            // Needs a channel whose endItem is set; a channel that fails isValid for lack of one
            // throws here.
            endCode = SceneDatabase.parseHexLong(channel.endItem.code);
        }

        @Override
        public int compare(SceneItem a, SceneItem b) {
            long codeA = SceneDatabase.parseHexLong(a.code);
            long codeB = SceneDatabase.parseHexLong(b.code);
            // Example with end code 5E00: 4D00, 3C00, 2B00 and 1A00 lie 0x1100, 0x2200, 0x3300 and
            // 0x4400 away and sort in that order. 5D00 and 5F00 tie at 0x100, so the lower code,
            // 5D00, comes first.
            int byDistance = Long.compare(Math.abs(codeA - endCode), Math.abs(codeB - endCode));
            return byDistance != 0 ? byDistance : Long.compare(codeA, codeB);
        }
    }
}
