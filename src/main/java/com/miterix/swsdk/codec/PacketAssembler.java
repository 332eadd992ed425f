/*
 * Rebuilds a payload from received sound packets, one session at a time. A header packet is
 * accepted only when its day field equals today's day-of-year modulo 16. A header with a different
 * key starts a new session and sizes a grid of frames by channel items. Data packets from the
 * filtered list fill that grid by frame index and by matching their last four code characters to
 * the channel's items. Once every cell is filled, buildResult turns the grid into bytes in result,
 * while progress holds the fill percentage.
 */
package com.miterix.swsdk.codec;

import android.text.TextUtils;

import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.codec.model.Channel;
import com.miterix.swsdk.codec.model.FrameHeader;
import com.miterix.swsdk.codec.model.SoundPacket;
import com.miterix.swsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public final class PacketAssembler {
    public boolean active = false;// 指定频道有数据到达
    public FrameHeader header = null;
    private Channel channel = new Channel();
    private int expectedCount = 0;
    private Set<String> receivedKeys = new HashSet<>();
    /**
     * Raw codes handled since the last new header; a repeated code is skipped, even in a later
     * call.
     */
    private Set<String> seenKeys = new HashSet<>();
    private int rowCount = 0;
    private long[][] values;
    public SoundData result = null;
    private SoundData progress = new SoundData();
    public long startTime = 0;
    public long lastUpdateTime = 0;// 最后一次更新时间

    /**
     * Clears the session so the next accepted header starts fresh; values stays until that header
     * replaces it.
     */
    public final void reset() {
        header = new FrameHeader();
        channel = new Channel();
        active = false;
        result = null;
        progress.setContent("");
        rowCount = 0;
        expectedCount = 0;
        receivedKeys.clear();
        seenKeys.clear();
        lastUpdateTime = 0;
        startTime = 0;
    }

    /**
     * Returns true once every expected cell has a value. Before any header both counts are 0, so a
     * call with no packet and no session returns true.
     */
    public final boolean processPacket(List<SoundPacket> filtered, SoundPacket packet) {
        boolean ready = (receivedKeys.size() >= expectedCount);

        if (packet != null || active) {
            if (packet != null) {
                String raw = packet.code;
                // Four or more characters and a day field equal to today's day-of-year modulo 16,
                // the value SoundEncoder writes into each header.
                boolean isPkt = (!TextUtils.isEmpty(raw) && raw.length() >= 4) &&
                        (new FrameHeader(raw).day) == (SoundEncoder.getDayOfYear() % 16);

                if (isPkt) {
                    if (header == null) {
                        header = new FrameHeader();
                    }
                    active = true;
                    lastUpdateTime = System.currentTimeMillis();
                    boolean newHeader = false;

                    if (!TextUtils.isEmpty(raw)) {
                        if (TextUtils.isEmpty(header.raw)) {
                            newHeader = true;
                        } else {
                            String s = FrameHeader.keyOf(raw);
                            if (header.rawKey == null) {
                                header.rawKey = FrameHeader.keyOf(header.raw);
                            }
                            newHeader = !header.rawKey.equals(s);
                        }
                    }
                    if (newHeader) {
                        header.parse(raw);
                        rowCount = header.frameCount;
                        startTime = lastUpdateTime;

                        // A header with zero frames or columns still replaces the stored header,
                        // but it keeps the old grid, sets and counts.
                        if (rowCount > 0 && header.columnCount > 0) {

                            result = null;
                            progress.setType("progress");
                            progress.setContent("");
                            receivedKeys.clear();
                            seenKeys.clear();
                            channel = SceneDatabase.getInstance().getChannel(header.sceneMode);
                            values = new long[rowCount][header.columnCount];
                            expectedCount = rowCount * header.columnCount;
                        }
                    }

                }
            }

            if (active) {
                if (channel != null) {
                    for (int x = 0; x < filtered.size(); x++) {
                        SoundPacket d = filtered.get(x);
                        String c = d.code;
                        // Codes are marked seen before validation, so a rejected code is not
                        // retried until the next new header.
                        if (!seenKeys.contains(c)) {
                            seenKeys.add(c);
                        } else {
                            continue;
                        }
                        if (d.frameIndex < header.frameCount && d.checkCode == header.checkCode) {
                            int r = d.frameIndex;
                            int ch = -1;
                            if (!TextUtils.isEmpty(c) && channel.items != null && channel.items.size() != 0) {
                                // 只比较编码的后4位
                                if (c.length() > 4) {
                                    c = c.substring(c.length() - 4);
                                }
                                // The column is the position of the first item, in sorted channel
                                // order, whose code equals these characters ignoring case; no
                                // match leaves -1 and the packet is dropped.
                                for (int i = 0; i < channel.items.size(); i++) {
                                    if (channel.items.get(i).code.equalsIgnoreCase(c)) {
                                        ch = i;
                                        break;
                                    }
                                }
                            }

                            // A second value for the same cell overwrites the first but is counted
                            // once.
                            if (ch >= 0 && values != null && r >= 0 && r < values.length && ch < values[r].length) {
                                values[r][ch] = d.value;
                                receivedKeys.add(r + "," + ch);
                            }
                        }
                    }
                }
                // For example, 12 of 30 cells gives 1200 / 30 = 40%.
                String percent = (expectedCount > 0 ? receivedKeys.size() * 100 / expectedCount : 0) + "%";
                progress.setContent(percent);
                ready = (receivedKeys.size() >= expectedCount);
                if (ready) {
                    buildResult();
                }
            }
        }
        return ready;
    }

    private void buildResult() {
        List<Byte> parts = new ArrayList<>();
        int columnCount = header.columnCount;

        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                long v = values[r][c];
                // For example, 0x1A414243 becomes "1a414243", and characters 2 to 8 give bytes
                // 0x41, 0x42, 0x43; the top byte is dropped.
                String hv = StringUtils.padLeft(Long.toHexString(v), 8, "0");
                parts.add((byte) Integer.parseInt(hv.substring(2, 4), 16));
                parts.add((byte) Integer.parseInt(hv.substring(4, 6), 16));
                parts.add((byte) Integer.parseInt(hv.substring(6, 8), 16));
            }
        }

        try {
            result = new SoundData();
            result.setType("string");
            String dataStr = "";
            // That many trailing bytes, clamped to 0..31, are cut off.
            int padding = header.padding < 0 ? 0 : header.padding > 31 ? 31 : header.padding;
            int length = parts.size() - padding;

            List<Byte> data = parts.subList(0, length);
            byte[] bdata = new byte[length];
            for (int i = 0; i < length; i++) {
                bdata[i] = data.get(i);
            }
            // Type 0 is UTF-8 text with NULs removed; any other type gives a JSON array of signed
            // bytes, e.g. [65,-61], plus the raw bytes.
            boolean parseAsStr = (header.dataType == 0);
            if (parseAsStr) {
                dataStr = (new String(bdata, "UTF-8")).replace("\0", "");
            } else {
                dataStr = new JSONArray(data).toString();
                result.setBytes(bdata);
            }
            result.setContent(dataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
