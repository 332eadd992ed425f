/*
 * Exposes a static facade over one lazily created MultiDOS, which every public method reaches
 * through getMultiDos, so it is built on first use and then shared. Most methods just forward the
 * call. startPlayData first encodes a name or raw bytes into scene codes for the current dynamic
 * scene mode, then passes them to MultiDOS for playback. Failures come back either as negative
 * status codes or, for the key and encryption helpers, as a fallback value after the exception is
 * printed.
 */
package cn.miterix.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.codec.SceneDatabase;
import com.miterix.swsdk.codec.SoundEncoder;
import com.miterix.swsdk.exception.SdkException;
import com.miterix.swsdk.utils.DateUtils;

import java.io.UnsupportedEncodingException;

public class SoundManager {

    /**
     * volatile so that a MultiDOS published under the lock is seen fully built by threads that
     * read it outside the lock.
     */
    private static volatile MultiDOS multiDos;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 查询版本号
     */
    public static String getVersion2() {
        return getMultiDos().getVersion();
    }

    /**
     * 查询是否调试模式
     */
    public static boolean isDebugMode2() {
        return getMultiDos().isDebugMode();
    }

    /**
     * Values with ten or fewer decimal digits are treated as seconds and scaled to milliseconds,
     * so 1234567890 becomes 1234567890000; a 13-digit value is returned unchanged.
     */
    public static long getLastRecordTimeMillis() {
        long l = getMultiDos().getLastRecordTime();
        if (String.valueOf(l).length() <= 10) {
            l = l * 1000L;
        }
        return l;
    }

    /**
     * 查询是否正在收声码
     */
    public static boolean isRecording2() {
        return getMultiDos().isRecording();
    }


    /**
     * 启动接收
     */
    public static int startRecord2(@Nullable MultiCallback multiCallback) {
        return getMultiDos().startRecord(multiCallback);
    }


    public static int stopRecord2() {
        return getMultiDos().stopRecord();
    }


    public static int startPlayData(String name, byte[] data, MultiPlayCallback callback) {
        // Returns -402 only when both inputs are missing; a non-empty name is enough even if data
        // is null.
        if (TextUtils.isEmpty(name) && (data == null || data.length == 0))
            return -402;

        SceneDatabase sceneDatabase = SceneDatabase.getInstance();
        int sceneMode = SoundSdk.params.getDynamicSceneMode();
        int itemCount = sceneDatabase.getItemCount(sceneMode);
        // The new scene takes the id after the existing items, so 5 stored items give id 6.
        int sceneId = itemCount + 1;
        if (itemCount <= 0) {// 未普过场景库
            return -403;
        }

        long[] sceneCodes = null;
        try {
            // A non-empty name wins over data and is encoded as UTF-8 with the flag true; raw data
            // is encoded with false.
            if (TextUtils.isEmpty(name)) {
                sceneCodes = SoundEncoder.encode(data, false, sceneMode);
            } else {
                sceneCodes = SoundEncoder.encode(name.getBytes("UTF-8"), true, sceneMode);
            }

            if (sceneCodes.length == 0)
                return -3;

            // abs makes the level positive whatever sign the parameter holds, so -20 becomes 20.
            float soundDb = Math.abs(SoundSdk.params.getDynamicDb());
            int loopCount = SoundSdk.params.getDynamicLoopCount();
            return getMultiDos().startPlayList(sceneCodes, sceneId, soundDb, loopCount, callback, false, false, false, CommonSdkUtil.getSdCardPath());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -404;
        } catch (SdkException e) {
            e.printStackTrace();
            return e.getErrCode();
        }
    }


    public static int queryCurrentTime(HANDLER handler) {
        long timeMillis = System.currentTimeMillis();
        handler.Callback(timeMillis, null, DateUtils.getInstance().format(null, null, timeMillis), null);
        return 0;
    }


    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    private static MultiDOS getMultiDos() {
        if (multiDos == null) {
            synchronized (SoundManager.class) {
                if (multiDos == null) {
                    multiDos = new MultiDOS();
                }
            }
        }
        return multiDos;
    }


    public static int stopPlay2() {
        return getMultiDos().stopPlay();
    }

    /**
     * The instance is created only when getInstance first touches this holder class.
     */
    static final class SingletonHolder {
        static final SoundManager instance = new SoundManager();
    }

    public static String getCommunicationKey2() {
        // Stays the empty string if the lookup throws.
        String key = "";
        try {
            key = getMultiDos().getCommunicationKey(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    @Nullable
    public static byte[] encrypt2(@NonNull String s, boolean b) {
        // Stays null if encryption throws, hence @Nullable.
        byte[] bytes = null;
        try {
            bytes = getMultiDos().encrypt(s, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static int getEncryptKeyVersion2() {
        int ver = 0;
        try {
            ver = getMultiDos().getEncryptKeyVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }
}
