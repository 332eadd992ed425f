/*
 * Callback interface that the engine calls with a result once a play list has ended.
 */
package cn.miterix.sdk;

/**
 * Told by the sound engine when a play list has been played.
 */
public interface MultiPlayCallback {
    void onPlayFinish(int result);
}
