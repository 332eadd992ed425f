/*
 * Stand-in for Weex's page instance, which no registry serves: it holds the page's context and
 * hands global events to the page's listener.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private GlobalEventListener globalEventListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalEventListener(GlobalEventListener globalEventListener) {
        this.globalEventListener = globalEventListener;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (globalEventListener != null) {
            globalEventListener.onEvent(eventName, params);
        }
    }

    /** What the page's script gets from globalEvent.addEventListener. */
    public interface GlobalEventListener {
        void onEvent(String eventName, Map<String, Object> params);
    }
}
