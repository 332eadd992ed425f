/*
 * Loads scene items from a database table into two in-memory maps and serves them through one
 * shared instance. loadItems reads every row. It registers an item under each hex code within four
 * ranges of the row's base code in itemMap. It also groups items into channelMap by the channel
 * names listed in the row, keeping a separate end item per channel. getChannel and getItemCount
 * look channels up by the decimal scene mode, so they find nothing until loadItems has run.
 */
package com.miterix.swsdk.codec;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miterix.swsdk.codec.model.Channel;
import com.miterix.swsdk.codec.model.SceneItem;
import com.miterix.swsdk.db.BaseDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SceneDatabase extends BaseDatabase {
    public static int maxMode = 4;
    private static SceneDatabase instance = new SceneDatabase();
    /**
     * True only during loadItems, so a call made meanwhile returns at once.
     */
    private boolean loading = false;
    private HashMap<String, Channel> channelMap = new HashMap<>();
    public Map<String, SceneItem> itemMap = new HashMap<>();

    private SceneDatabase() {
        openDatabase();
    }

    public static synchronized SceneDatabase getInstance() {
        return instance;
    }

    public static int getMaxMode() {
        return maxMode;
    }

    public static void setMaxMode(int maxMode) {
        // Clamps to 0..4, e.g. 7 becomes 4 and -2 becomes 0.
        SceneDatabase.maxMode = maxMode > 4 ? 4 : (maxMode < 0 ? 0 : maxMode);
    }

    /**
     * 查询所有探知项，并缓存.
     */
    @Override
    public final void loadItems() {
        if (loading) {
            return;
        }

        openDatabase();

        Cursor cursor = null;
        try {
            loading = true;
            if (tableExists("c3")) {
                cursor = database.query("c3", null, null, null, null, null, null);

                int idIdx = cursor.getColumnIndex("i1");
                int nameIdx = cursor.getColumnIndex("s0");
                int typeIdx = cursor.getColumnIndex("t2");
                int channelIdx = cursor.getColumnIndex("ch3");
                int rangeIdx = cursor.getColumnIndex("r4");
                int headerIdx = cursor.getColumnIndex("hc5");
                int endIdx = cursor.getColumnIndex("ec6");
                // Cleared before reading, so an exception part way leaves the maps partly filled.
                channelMap.clear();
                itemMap.clear();
                while (cursor.moveToNext()) {
                    int sceneId = cursor.getInt(idIdx);
                    String type = cursor.getString(typeIdx);
                    String name = cursor.getString(nameIdx);
                    String baseCode = cursor.getString(channelIdx);
                    int range = Integer.parseInt(cursor.getString(rangeIdx));
                    String headerCode = cursor.getString(headerIdx);
                    String endCode = cursor.getString(endIdx).toUpperCase();

                    long base = parseHexLong(baseCode);
                    // For example, base 0x100 with range 2 covers the 17 codes 0xF8 to 0x108.
                    long endReceive = base + 4 * range;
                    long startReceive = base - 4 * range;

                    // 为基准编码附近的每个编码登记一项
                    while (startReceive <= endReceive) {
                        // For range 2, 0xF8 gives |-8 + 1| / 2 = 3, 0x100 gives 0 and 0x108 gives
                        // 4; range must be non-zero.
                        int distance = (int) (Math.abs((startReceive - base + range - 1)) / range);
                        String key = Long.toHexString(startReceive).toUpperCase();
                        SceneItem item = new SceneItem(sceneId, type, name,
                                key, endCode, headerCode, range, distance);
                        // Keys are uppercase hex without leading zeros; a later row with the same
                        // code replaces the earlier item.
                        itemMap.put(key, item);
                        startReceive++;
                    }

                    // Only this base item, built with 4 as its last argument, joins channels;
                    // isEnd decides whether it becomes the end item or a regular item.
                    SceneItem item = new SceneItem(sceneId, type, name,
                            baseCode, endCode, headerCode, range, 4);
                    boolean last = item.isEnd();

                    if (item.isValid()) {
                        // One item may join several channels named with ',' or '|' separators.
                        String[] channelArr = name.replace(",", "|").split("\\|");

                        for (String aChannelArr : channelArr) {
                            Channel channel = channelMap.get(aChannelArr);

                            boolean known = channel != null;
                            if (!known) {
                                channel = new Channel(aChannelArr);
                            }
                            // 校验
                            if (channel.mode.equals(aChannelArr)) {
                                if (last) {
                                    channel.endItem = item;
                                } else {
                                    channel.items.add(item);
                                }
                            }
                            if (!known) {
                                channelMap.put(aChannelArr, channel);
                            }
                        }
                    }
                }
                for (Map.Entry<String, Channel> entry : channelMap.entrySet()) {
                    Channel value = entry.getValue();
                    if (value.isValid()) {

                        // This order is the column order that SoundEncoder and PacketAssembler
                        // both use.
                        Collections.sort(value.items, new Channel.SceneItemComparator(value));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loading = false;
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed after every load, even a failed one.
            closeDatabase();
        }
    }

    @Override
    public final String getDatabaseName() {
        return "oifi_res.db";
    }


    @Nullable
    public final Channel getChannel(int sceneMode) {
        // For example, mode 3 looks up "3"; returns null when no row named that channel.
        return channelMap.get(String.valueOf(sceneMode));
    }

    public final int getItemCount(int sceneMode) {
        Channel channel = channelMap.get(String.valueOf(sceneMode));
        return channel != null ? channel.items.size() : 0;
    }
    /**
     * For example, "1F" gives 31; null, empty or non-hex text gives 0.
     */
    public static long parseHexLong(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return 0;
        }
        long ret = 0;
        try {
            ret = Long.parseLong(hexStr, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
