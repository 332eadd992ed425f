/*
 * Callback interface through which the engine delivers each heard code as a long.
 */
package cn.miterix.sdk;

/**
 * Hears codes: the sound engine calls it once for each code it hears while recording.
 */
public interface MultiCallback {
    void onReceive(long code);
}
