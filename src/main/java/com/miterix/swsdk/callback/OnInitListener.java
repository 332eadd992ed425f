/*
 * Callback interface that init calls once with its integer result code.
 */
package com.miterix.swsdk.callback;

public interface OnInitListener {
    /**
     * @param result 0 when the SDK is ready, an error code otherwise
     */
    void onFinish(int result);
}
