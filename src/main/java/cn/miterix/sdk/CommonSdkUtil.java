/*
 * Static helper that reports the absolute path of the device's external storage root, taken from
 * Environment.
 */
package cn.miterix.sdk;

import android.os.Environment;

public final class CommonSdkUtil {

    private CommonSdkUtil() {
    }

    /**
     * Root of the external storage, where the engine may keep its files.
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
