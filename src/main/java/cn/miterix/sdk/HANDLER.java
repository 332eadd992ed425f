/*
 * Callback type that receives the answer to a time query as milliseconds, an error, the time as
 * text and an extra value.
 */
package cn.miterix.sdk;

/**
 * Receives the answer of {@link SoundManager#queryCurrentTime(HANDLER)}.
 */
public interface HANDLER {
    void Callback(long timeMillis, String error, String timeText, Object extra);
}
