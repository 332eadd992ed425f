/*
 * Receives sound codes from the engine and rebuilds messages from them. init stores the
 * application context, copies the scene-library SQLite file from the assets when the database
 * folder lacks it, and loads it; it must run before listening, because hear accepts only codes
 * present in SceneDatabase.itemMap. start resets the assembler unless resuming and registers the
 * one receiver callback with the engine. Each code then reaches hear, which sorts it into a header
 * or data word and feeds the assembler; on a finished message hear clears the assembler, stops
 * recording unless told to keep going, and notifies the listener. The singleton, the context and
 * params are process-wide statics.
 */
package com.miterix.swsdk;

import android.app.Application;
import android.content.Context;

import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.callback.OnInitListener;
import com.miterix.swsdk.codec.PacketAssembler;
import com.miterix.swsdk.codec.SceneDatabase;
import com.miterix.swsdk.codec.model.SceneItem;
import com.miterix.swsdk.codec.model.SoundPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import cn.miterix.sdk.MultiCallback;
import cn.miterix.sdk.SoundManager;

/**
 * Hears sound codes through the sound engine and hands each complete message to the sound
 * listener.
 */
public final class SoundSdk {
    /**
     * Shared settings: init reads the scene mode from here and hear reads keepStart, so a change
     * takes effect on the next call that reads it.
     */
    public static final Params params = new Params();
    private static SoundSdk instance;
    private static Context context;
    /**
     * Holds the partly heard message across callbacks; start(false) resets it, and so does each
     * finished message.
     */
    private final PacketAssembler assembler = new PacketAssembler();
    private onSoundListener soundListener;
    /**
     * One receiver for the object's whole life, so every startRecord2 call registers the same
     * callback and codes always reach hear on this instance.
     */
    private final MultiCallback receiver = new MultiCallback() {
        @Override
        public void onReceive(long code) {
            hear(code);
        }
    };

    private SoundSdk() {
    }

    /**
     * Created lazily and synchronized, so concurrent first calls get one shared instance; that
     * instance owns the listener and the assembler.
     */
    public static synchronized SoundSdk getInstance() {
        if (instance == null) {
            instance = new SoundSdk();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the context, puts the scene library from the assets in the database folder when it is
     * missing and loads it. The listener gets 0 when the scene mode has items, -403 when it has
     * none and -404 when the library could not be put in place.
     */
    public static void init(Application application, String pid, String key, OnInitListener listener) {
        // Stored before any database work, because BaseDatabase.openDatabase returns without
        // opening anything while getContext() is null.
        context = application;
        SceneDatabase database = SceneDatabase.getInstance();
        int result;
        try {
            File file = application.getDatabasePath(database.getDatabaseName());
            if (!file.exists()) {
                // The database folder may not exist yet; without it FileOutputStream would throw
                // and init would report -404.
                file.getParentFile().mkdirs();
                try (InputStream in = application.getAssets().open(database.getDatabaseName());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KiB chunks until read returns -1 at the end of the stream; both
                    // streams are closed even when a read or a write throws.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            database.loadItems();
            // The result depends on scene mode 1 from Params. For example, a library whose mode-1
            // rows were all deleted still loads without error, yet init reports -403.
            result = database.getItemCount(params.getDynamicSceneMode()) > 0 ? 0 : -403;
        } catch (IOException e) {
            e.printStackTrace();
            result = -404;
        }
        if (listener != null) {
            listener.onFinish(result);
        }
        // Notifies a listener that was set before init, after the init listener has run; a
        // listener set later gets no onUpdateResFinish for this init.
        onSoundListener soundListener = getInstance().soundListener;
        if (soundListener != null) {
            soundListener.onUpdateResFinish();
        }
    }

    /**
     * Listens for codes. Returns 0 when listening, the engine's error code otherwise.
     *
     * @param resume true to go on with a message partly heard, false to start afresh
     */
    public int start(boolean resume) {
        // With resume true, half-heard frames survive a pause in listening; with false they are
        // dropped, so stale frames never mix with a new message.
        if (!resume) {
            assembler.reset();
        }
        return SoundManager.startRecord2(receiver);
    }

    public void stop() {
        SoundManager.stopRecord2();
    }

    public void setSoundListener(onSoundListener soundListener) {
        this.soundListener = soundListener;
    }

    /**
     * A code whose last four hex digits are in the scene library is a header word when they are
     * the end item's code and a data word otherwise.
     */
    private void hear(long code) {
        // Only the low 16 bits, the item code, choose the scene item; for example, a code ending
        // in 0x1A00 looks up "1A00". Codes that are not in the library are dropped.
        SceneItem item = SceneDatabase.getInstance().itemMap.get(Long.toHexString(code & 0xFFFF).toUpperCase());
        if (item == null) {
            return;
        }
        SoundPacket packet = new SoundPacket(code);
        // An end item marks a header word, which goes in as the header with no data; any other
        // word goes in as a one-element data list with no header.
        if (item.isEnd()) {
            assembler.processPacket(Collections.<SoundPacket>emptyList(), packet);
        } else {
            assembler.processPacket(Collections.singletonList(packet), null);
        }
        // result becomes non-null only once the assembler holds the whole message; until then each
        // code only adds to the assembler's state.
        SoundData data = assembler.result;
        if (data != null) {
            // Reset before anyone is notified, so codes heard afterwards start a new message; the
            // finished message stays in the local data variable.
            assembler.reset();
            if (!params.keepStart) {
                // Stops before the listener runs, so listening has already ended when onReceive is
                // called, unless keepStart is set.
                stop();
            }
            if (soundListener != null) {
                soundListener.onReceive(data.getOriginalContent(), data);
            }
        }
    }

    public interface onSoundListener {
        void onReceive(String data, SoundData sound);

        void onUpdateResFinish();
    }

    public static final class Params {
        private boolean enableLocation;
        private boolean needToUploadLog;
        private boolean keepStart;
        private String metaMsg;
        /**
         * Fixed at 1, -20 and 1, with no setters; init checks the library against this scene mode.
         */
        private final int dynamicSceneMode = 1;
        private final float dynamicDb = -20;
        private final int dynamicLoopCount = 1;

        public Params setEnableLocation(boolean enableLocation) {
            this.enableLocation = enableLocation;
            return this;
        }

        public Params setNeedToUploadLog(boolean needToUploadLog) {
            this.needToUploadLog = needToUploadLog;
            return this;
        }

        /**
         * Keeps listening after a message has been heard; otherwise listening stops with it.
         */
        public Params setKeepStart(boolean keepStart) {
            this.keepStart = keepStart;
            return this;
        }

        public Params setMetaMsg(String metaMsg) {
            this.metaMsg = metaMsg;
            return this;
        }

        public int getDynamicSceneMode() {
            return dynamicSceneMode;
        }

        public float getDynamicDb() {
            return dynamicDb;
        }

        public int getDynamicLoopCount() {
            return dynamicLoopCount;
        }
    }
}
