/*
 * Round-trip tests of SoundEncoder with FrameHeader, SoundPacket and PacketAssembler on the
 * library that init loads. They check that header fields read back as encoded, that the assembler
 * waits for a lost word and ignores repeats and words with a wrong check code, and that a channel
 * of 11 items keeps apart cells whose row and column numbers could run together.
 */
package com.miterix.swsdk.codec;

import android.database.sqlite.SQLiteDatabase;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.codec.model.FrameHeader;
import com.miterix.swsdk.codec.model.SoundPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    // 26 bytes over 4 items of 3 bytes: 3 frames, 36 bytes, padding 10
    private static final String TEXT = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Encoded afresh for each test, in text mode with scene mode 1.
     */
    private long[] codes;

    @Before
    public void setUp() {
        SoundSdk.init(RuntimeEnvironment.getApplication(), "pid", "key", null);
        codes = SoundEncoder.encode(TEXT.getBytes(StandardCharsets.UTF_8), true, 1);
    }

    @Test
    public void headerReadsBackWhatTheEncoderWrote() {
        // Each frame is one header word followed by one word per item, here 1 + 4, for 3 frames.
        assertEquals(3 * 5, codes.length);
        FrameHeader header = new FrameHeader(new SoundPacket(codes[0]).code);
        // day holds 4 bits, so the day of the year is taken modulo 16; for example, day 200 gives
        // 8.
        assertEquals(SoundEncoder.getDayOfYear() % 16, header.day);
        assertEquals(1, header.sceneMode);
        assertEquals(3, header.frameCount);
        assertEquals(4, header.columnCount);
        assertEquals(10, header.padding);
        assertEquals(0, header.dataType);
        assertEquals(0x5E00, header.value & 0xFFFF);
        for (int frame = 0; frame < 3; frame++) {
            // Every frame repeats the same header word, so frames differ only by the index in
            // their data words.
            assertEquals(codes[0], codes[frame * 5]);
            for (int column = 1; column < 5; column++) {
                SoundPacket data = new SoundPacket(codes[frame * 5 + column]);
                assertEquals(header.checkCode, data.checkCode);
                assertEquals(frame, data.frameIndex);
            }
        }
        // Encoding a one-byte payload with the text flag false sets the ext flag to 1.
        assertEquals(1, new FrameHeader(new SoundPacket(SoundEncoder.encode(new byte[]{1}, false, 1)[0]).code).dataType);
    }

    @Test
    public void assemblerWaitsForLostPacketsAndDropsRepeatedAndForeignOnes() {
        PacketAssembler assembler = new PacketAssembler();
        assembler.reset();
        // Code 7 is frame 1, column 2; it is held back to leave a gap.
        SoundPacket lost = new SoundPacket(codes[7]);
        for (int i = 0; i < codes.length; i++) {
            SoundPacket packet = new SoundPacket(codes[i]);
            // Header words go in as headers and data words one at a time; while code 7 is missing,
            // none of them may complete the message.
            if (i % 5 == 0) {
                assembler.processPacket(Collections.<SoundPacket>emptyList(), packet);
            } else if (i != 7) {
                assertFalse(assembler.processPacket(Collections.singletonList(packet), null));
            }
        }
        // a repeat of a received packet, and the lost one under another header's check code
        long foreign = codes[7] ^ (0x1L << 44);
        List<SoundPacket> others = java.util.Arrays.asList(new SoundPacket(codes[3]), new SoundPacket(foreign));
        assertFalse(assembler.processPacket(others, null));
        assertNull(assembler.result);

        // The held-back word fills the last gap, so this call returns true and the text is
        // complete.
        assertTrue(assembler.processPacket(Collections.singletonList(lost), null));
        assertEquals(TEXT, assembler.result.getSid());
    }

    @Test
    public void assemblerKeepsCellsApartFromTheTenthRowAndColumnOn() {
        // scene mode 2 with 11 items; 380 bytes take 12 frames, so row 1 column 10 and row 11
        // column 0 are both heard
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("oifi_res.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds eleven item rows, 0100 to 0B00, and the end row 0C00 for scene mode 2; the library
        // is then reloaded to include them.
        for (int i = 1; i <= 12; i++) {
            db.execSQL("INSERT INTO c3 (s0, t2, ch3, r4, hc5, ec6) VALUES ('2', ?, ?, '2', 'A5', '0C00')",
                    new Object[]{i == 12 ? "end" : "item", String.format("%02X00", i)});
        }
        db.close();
        SceneDatabase.getInstance().loadItems();
        char[] text = new char[380];
        Arrays.fill(text, 'x');
        long[] longCodes = SoundEncoder.encode(new String(text).getBytes(StandardCharsets.UTF_8), true, 2);
        // 380 bytes over 11 items of 3 bytes, i.e. 33 bytes a frame, need 12 frames; each frame
        // has 1 header and 11 data words, giving 144 codes.
        assertEquals(12 * 12, longCodes.length);

        PacketAssembler assembler = new PacketAssembler();
        assembler.reset();
        boolean ready = false;
        for (int i = 0; i < longCodes.length; i += 12) {
            List<SoundPacket> frame = new java.util.ArrayList<>();
            for (int column = 1; column < 12; column++) {
                frame.add(new SoundPacket(longCodes[i + column]));
            }
            // Each frame's header goes first, then its 11 data words as one batch; only the last
            // batch can complete the message.
            assembler.processPacket(Collections.<SoundPacket>emptyList(), new SoundPacket(longCodes[i]));
            ready = assembler.processPacket(frame, null);
        }
        assertTrue(ready);
        // Row 1 column 10 and row 11 column 0 would both read 110 if their numbers were joined as
        // text; getting the whole text back shows the cells were kept apart.
        assertEquals(new String(text), assembler.result.getSid());
    }
}
