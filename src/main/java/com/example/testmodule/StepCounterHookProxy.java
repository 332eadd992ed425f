/*
 * Registers StepCounterWXModule with the Weex engine under the JavaScript name TestModule when the
 * application is created; a failed registration is only printed.
 */
package com.example.testmodule;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

/**
 * 说明：测试插件模块
 */

public class StepCounterHookProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application ) {
        try {
            WXSDKEngine.registerModule("TestModule", StepCounterWXModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
