/*
 * Turns a payload byte array into a sequence of long words for one scene mode's channel. The
 * payload is zero-padded and cut into 3-byte chunks that fill the channel's items in order, one
 * frame per pass over the items. Each frame starts with the same header word, built once from the
 * day, a random byte, scene mode, frame count, extension flag, padding and the end item's code.
 * Each data word then joins a frame byte, three payload bytes and the item's code.
 */
package com.miterix.swsdk.codec;

import com.miterix.swsdk.codec.model.Channel;
import com.miterix.swsdk.codec.model.FrameHeader;
import com.miterix.swsdk.codec.model.SceneItem;
import com.miterix.swsdk.exception.SdkException;
import com.miterix.swsdk.utils.ByteUtils;
import com.miterix.swsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import lombok.SneakyThrows;

public final class SoundEncoder {
    private static SoundEncoder instance;

    private SoundEncoder() {
    }

    public static synchronized SoundEncoder getInstance() {
        if (instance == null) {
            instance = new SoundEncoder();
        }
        return instance;
    }

    @SneakyThrows
    public static long[] encode(byte[] packageData, boolean needExt, int sceneMode) {
        // Errors: -402 for empty input, -403 when the mode has no valid channel, -401 when the
        // payload exceeds 15 frames.
        if (packageData == null || packageData.length == 0) {
            throw new SdkException(-402, "packageInfo fail as info is empty");
        }

        Channel channel = SceneDatabase.getInstance().getChannel(sceneMode);
        if (channel == null || !channel.isValid()) {
            throw new SdkException(-403, "packageInfo fail as sceneData is invalid with sceneMode: " + sceneMode);
        }

        List<SceneItem> items = channel.items;
        int sceneItemTotal = items.size();

        int length = packageData.length;

        int maxPackLength = sceneItemTotal * 15 * 3;// 每项每帧3字节，最多15帧
        if (length > maxPackLength) {
            throw new SdkException(-401, "packageInfo fail as info is too long(max " + maxPackLength + " )");
        }

        List<Long> packArr = new ArrayList<>();
        // For example, 50 bytes over 8 items gives (17 + 7) / 8 = 3 frames, a processLength of 72
        // and 22 zero fill bytes.
        int frameTotal = ((length + 2) / 3 + (sceneItemTotal - 1)) / sceneItemTotal;// 帧数，向上取整
        int processLength = frameTotal * sceneItemTotal * 3;
        byte[] processData = new byte[processLength];
        System.arraycopy(packageData, 0, processData, 0, length);

        int fillPos = processLength - length;
        String headZeroBinaryString = "";
        long headerWord = 0;
        int column = 0;
        int framesStarted = 0;
        int frameIndex = 0;
        FrameHeader.FrameHeaderBuilder builder = new FrameHeader.FrameHeaderBuilder();
        byte frameByte = 0;
        for (int i = 0; i < processLength; i += 3) {
            column %= sceneItemTotal;

            if (column == 0) {
                // The header is built only for the first frame; later frames reuse headerWord and
                // its check bits.
                if (framesStarted == 0) {
                    builder.frameCount = frameTotal > 15 ? 15 : frameTotal; // 最多支持15帧
                    builder.sceneMode = sceneMode > 63 ? 63 : sceneMode;
                    // needExt true gives 0 and false gives 1.
                    builder.extFlag = needExt ? 0 : 1; // 通知有没有扩展数据
                    builder.padding = fillPos > 31 ? 31 : (fillPos < 0 ? 0 : fillPos);

                    // 结束探知项的编码，补齐4位后接在帧头后
                    builder.endCode = channel.endItem == null ? "" : channel.endItem.code;

                    Random r = new Random(System.currentTimeMillis());
                    int lastDayOfYear = getDayOfYear() % 16;
                    // The header bits are 3 zero, 4 day, 8 random, 6 mode, 4 frame count, 1 flag,
                    // 5 padding and 1 zero, 32 in all.
                    int shake = r.nextInt(256);
                    // 编码frame header区域 10进制转2进制字符串
                    String header = toBinaryPadded(0, 3) + toBinaryPadded(lastDayOfYear, 4) +
                            toBinaryPadded(shake, 8) + toBinaryPadded(builder.sceneMode, 6) +
                            toBinaryPadded(builder.frameCount, 4) + toBinaryPadded(builder.extFlag, 1) +
                            toBinaryPadded(builder.padding, 5) + toBinaryPadded(0, 1);


                    builder.endCode = StringUtils.padLeft(builder.endCode, 4, "0");
                    // The header hex, without leading zeros, is followed by the 4-character end
                    // code; FrameHeader parses it into the word and a 4-bit check code.
                    String headerHexHalf = Long.toHexString(Long.parseLong(header, 2)) + builder.endCode;
                    FrameHeader frameHeader = new FrameHeader(headerHexHalf);
                    headerWord = frameHeader.value;
                    headZeroBinaryString = toBinaryPadded(frameHeader.checkCode, 4);


                }


                // The output holds frames times (items + 1) words, e.g. 3 × 9 = 27.
                packArr.add(headerWord);

                // For example, check code 10 and frame 2 give 0xA2.
                frameByte = (byte) Integer.parseInt(headZeroBinaryString + toBinaryPadded(frameIndex, 4), 2);// 高4位取自帧头，低4位为帧序号
                frameIndex++;

                framesStarted++;
            }
            SceneItem item = items.get(column);
            String hd = item.code;

            byte[] one = {frameByte, 0, 0, 0};// 首字节为帧信息，后3字节为数据
            System.arraycopy(processData, i, one, 1, 3);

            // For example, bytes A2 41 42 43 with code "1F2C" give 0xA24142431F2C.
            String pack = ByteUtils.bytesToHex(one) + hd;
            packArr.add(Long.parseLong(pack, 16));
            column++;
        }

        int len = packArr.size();
        long[] result = new long[len];
        for (int i = 0; i < len; i++) {
            result[i] = packArr.get(i);
        }
        return result;
    }

    /**
     * For example, (5, 4) gives "0101" and (20, 4) keeps the high bits "1010"; an l of 0 or less
     * gives "".
     */
    public static String toBinaryPadded(int v, int l) {
        String binary = Integer.toBinaryString(v);
        if (l <= 0) {
            return "";
        } else if (binary.length() < l) {
            StringBuilder b = new StringBuilder(l);
            for (int z = 0; z < l - binary.length(); z++) {
                b.append("0");
            }
            return b.append(binary).toString();
        } else {
            return binary.substring(0, l);
        }
    }

    /**
     * 返回当天是一年中的第几天.
     *
     * @return
     */
    public static int getDayOfYear() {
        // Uses the default calendar and time zone; the value modulo 16 must match on sender and
        // receiver.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_YEAR);
    }
}
