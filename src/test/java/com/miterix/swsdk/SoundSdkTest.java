/*
 * Robolectric tests of the receiving SDK against the shipped scene library. They check how the
 * library loads and orders its columns, that text and byte messages played through SoundManager
 * are heard back within the same call, the send error codes, and the time query. setUp runs init
 * and registers a listener that records each heard message; tearDown stops recording.
 */
package com.miterix.swsdk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.codec.SceneDatabase;
import com.miterix.swsdk.codec.model.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.miterix.sdk.SoundManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundSdkTest {
    private final List<SoundData> heard = new ArrayList<>();
    /**
     * Starts at Integer.MIN_VALUE, so a missing onFinish call cannot pass for 0.
     */
    private final int[] initResult = {Integer.MIN_VALUE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init runs before setSoundListener, so this listener never gets onUpdateResFinish.
        SoundSdk.init(app, "pid", "key", result -> initResult[0] = result);
        SoundSdk.getInstance().setSoundListener(new SoundSdk.onSoundListener() {
            @Override
            public void onReceive(String data, SoundData sound) {
                heard.add(sound);
            }

            @Override
            public void onUpdateResFinish() {
            }
        });
    }

    @After
    public void tearDown() {
        SoundSdk.getInstance().stop();
    }

    @Test
    public void sceneLibraryLoadsFromTheShippedFile() {
        assertEquals(0, initResult[0]);
        Channel channel = SceneDatabase.getInstance().getChannel(1);
        assertTrue(channel.isValid());
        assertEquals("5E00", channel.endItem.code);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < channel.items.size(); i++) {
            codes.add(channel.items.get(i).code);
        }
        // nearest to the end code first
        assertEquals(Arrays.asList("4D00", "3C00", "2B00", "1A00"), codes);
        // each row registers its code and the 8 codes either side
        assertEquals(5 * 17, SceneDatabase.getInstance().itemMap.size());
        // 19F8 is 1A00 minus 8, the lowest code in the window of the 1A00 row.
        assertTrue(SceneDatabase.getInstance().itemMap.containsKey("19F8"));
    }

    @Test
    public void sentNameIsHeardAsTheSameText() {
        long before = System.currentTimeMillis();
        // start(false) clears any partial message, and 0 means recording has started.
        assertEquals(0, SoundSdk.getInstance().start(false));
        assertEquals(0, SoundManager.startPlayData("声码 hello, world", null, null));
        // The message reaches the listener before startPlayData returns, so exactly one is
        // recorded without any waiting.
        assertEquals(1, heard.size());
        assertEquals("声码 hello, world", heard.get(0).getSid());
        // the engine gives seconds; SoundManager gives milliseconds
        long last = SoundManager.getLastRecordTimeMillis();
        // before is rounded down to the whole second, e.g. 12345678 to 12345000, to allow for the
        // engine's precision of seconds.
        assertTrue(last >= before / 1000 * 1000 && last <= System.currentTimeMillis());
    }

    @Test
    public void sentBytesAreHeardAsBytes() {
        byte[] data = {0, 1, (byte) 0xFF, 0x7F, 42};
        SoundSdk.getInstance().start(false);
        assertEquals(0, SoundManager.startPlayData(null, data, null));
        assertEquals(1, heard.size());
        assertArrayEquals(data, heard.get(0).getBytes());
        // The raw bytes are kept as given, while the content text lists them as signed values, so
        // 0xFF shows as -1.
        assertEquals("[0,1,-1,127,42]", heard.get(0).getOriginalContent());
    }

    @Test
    public void sendingFailsWithTheSdkErrorCodes() {
        // Empty text together with empty bytes gives -402. 181 bytes is one more than the 180 that
        // 4 items, 15 frames and 3 bytes allow, so it gives -401.
        assertEquals(-402, SoundManager.startPlayData("", new byte[0], null));
        // 4 items, 15 frames, 3 bytes each
        assertEquals(-401, SoundManager.startPlayData(null, new byte[4 * 15 * 3 + 1], null));

        // Emptying that table in the copied file and reloading leaves scene mode 1 without items,
        // so sending gives -403.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("oifi_res.db").getPath(), null, 0);
        db.execSQL("DELETE FROM c3");
        db.close();
        SceneDatabase.getInstance().loadItems();
        assertEquals(-403, SoundManager.startPlayData("hello", null, null));
    }

    @Test
    public void queryCurrentTimeAnswersWithTheTimeAsText() {
        long[] time = {0};
        String[] text = {null};
        assertEquals(0, SoundManager.queryCurrentTime((timeMillis, error, timeText, extra) -> {
            time[0] = timeMillis;
            text[0] = timeText;
        }));
        // The time must be within 5 seconds of the clock, and the text must match the default
        // pattern in the default zone.
        assertTrue(Math.abs(System.currentTimeMillis() - time[0]) < 5000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time[0])), text[0]);
    }
}
