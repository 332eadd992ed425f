/*
 * Stand-in for Weex's module base class, which no registry serves: the host sets the page's
 * instance and hands it the results of the activities the module starts.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
