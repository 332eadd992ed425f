/*
 * Weex module that JavaScript calls to open SonicActivity for a result, and that passes the
 * returned sid back to JavaScript. gotoNativePage starts the activity with REQUEST_CODE.
 * onActivityResult matches that code, reads the respond extra and fires the global TestEvent with
 * it under key.
 */
package com.example.testmodule;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：自定义module
 */

public class StepCounterWXModule extends WXSDKEngine.DestroyableModule {

    public static int REQUEST_CODE = 1000;
    String TAG = "TestModule";
    /**
     * Reused across results, so each new sid overwrites the previous key entry.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")) {
            Log.e(TAG, "原生页面返回----" + data.getStringExtra("respond"));
            params.put("key", data.getStringExtra("respond"));
            mWXSDKInstance.fireGlobalEventCallback("TestEvent", params);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @JSMethod(uiThread = true)
    public void gotoNativePage() {
        // Only an Activity context can start an activity for a result, so any other context does
        // nothing.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), SonicActivity.class);
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void destroy() {

    }
}
