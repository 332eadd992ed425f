/*
 * Stand-in for the uni-app host's hook interface, which no registry serves: the host calls
 * onCreate of each plug-in's proxy when the app starts.
 */
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
