/*
 * Stand-in for the native sound engine (microphone, speaker and tone modem), which can't be had
 * here. Its air is process-wide: each code that startPlayList plays is heard, in order, by every
 * MultiDOS that is recording at that moment. Only the members SoundManager calls.
 */
package cn.miterix.sdk;

import android.util.Base64;

import com.miterix.swsdk.utils.ByteUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MultiDOS {
    private static final List<MultiDOS> RECORDING = new ArrayList<>();
    private static final int KEY_VERSION = 4;

    private final byte[] key = new byte[16];
    private MultiCallback recordCallback;
    private volatile boolean playing;
    private long lastRecordTime;

    public MultiDOS() {
        new SecureRandom().nextBytes(key);
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public boolean isDebugMode() {
        return false;
    }

    /**
     * Seconds since the epoch when a code was last heard, 0 before the first.
     */
    public long getLastRecordTime() {
        return lastRecordTime;
    }

    public boolean isRecording() {
        synchronized (RECORDING) {
            return RECORDING.contains(this);
        }
    }

    public int startRecord(MultiCallback callback) {
        synchronized (RECORDING) {
            recordCallback = callback;
            if (!RECORDING.contains(this)) {
                RECORDING.add(this);
            }
        }
        return 0;
    }

    public int stopRecord() {
        synchronized (RECORDING) {
            RECORDING.remove(this);
        }
        return 0;
    }

    /**
     * Plays the codes loopCount times on the calling thread, then tells the callback.
     */
    public int startPlayList(long[] codes, int sceneId, float db, int loopCount, MultiPlayCallback callback,
                             boolean saveWave, boolean lowFrequency, boolean mute, String path) {
        playing = true;
        for (int loop = 0; loop < loopCount && playing; loop++) {
            for (int i = 0; i < codes.length && playing; i++) {
                List<MultiDOS> listeners;
                synchronized (RECORDING) {
                    listeners = new ArrayList<>(RECORDING);
                }
                for (MultiDOS listener : listeners) {
                    if (listener.isRecording()) {
                        listener.lastRecordTime = System.currentTimeMillis() / 1000;
                        if (listener.recordCallback != null) {
                            listener.recordCallback.onReceive(codes[i]);
                        }
                    }
                }
            }
        }
        playing = false;
        if (callback != null) {
            callback.onPlayFinish(0);
        }
        return 0;
    }

    public int stopPlay() {
        playing = false;
        return 0;
    }

    public String getCommunicationKey(int version) {
        if (version != KEY_VERSION) {
            throw new IllegalArgumentException("no key of version " + version);
        }
        return ByteUtils.bytesToHex(key);
    }

    /**
     * AES with the engine's key; as Base64 text bytes when base64 is set.
     */
    public byte[] encrypt(String text, boolean base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] bytes = cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return base64 ? Base64.encode(bytes, Base64.NO_WRAP) : bytes;
    }

    public int getEncryptKeyVersion() {
        return KEY_VERSION;
    }
}
