/*
 * Drives the whole plug-in flow in one JVM. The Weex module opens SonicActivity for a result, the
 * sound engine plays the text into the listening activity, and the activity's result intent goes
 * back to the module, which raises a global event on the page instance. PluginTest also calls run
 * and checks the event parameters it collects.
 */
package com.example.testmodule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import cn.miterix.sdk.SoundManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the uni-app host's part under Robolectric: starts the plug-in, opens the listening page from
 * a page's script, lets another phone send a text, and hands the answer back to the page. Run it
 * with {@code mvn -q test -Dtest=HostExample -Dtext=...}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void main() throws Exception {
        run(System.getProperty("text", "hello from the other phone"));
    }

    /**
     * Returns what the page's "TestEvent" listener got.
     */
    static Map<String, Object> run(String text) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Runs the plug-in's application hook on the test application before any page or module
        // exists.
        new StepCounterHookProxy().onCreate(application);
        System.out.println("host: app started, plug-in hook ran");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(page);
        Map<String, Object> got = new HashMap<>();
        // Collects every global event's parameters into got; run returns this map, so it stays
        // empty if no event fires.
        instance.setGlobalEventListener((eventName, params) -> {
            System.out.println("page: got global event " + eventName + " " + params);
            got.putAll(params);
        });
        WXModule module = WXSDKEngine.createModule("TestModule", instance);
        System.out.println("page: made module TestModule: " + module.getClass().getName());

        // Called through reflection because module is typed only as WXModule.
        module.getClass().getMethod("gotoNativePage").invoke(module);
        // Robolectric records the start instead of launching the activity, so the intent and
        // request code are read back here and used to build SonicActivity by hand.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        System.out.println("page: called gotoNativePage, host starts " + asked.intent.getComponent().getClassName()
                + " for request " + asked.requestCode);

        // Granted before setup so that SonicActivity starts listening at once instead of asking
        // for the permission.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<SonicActivity> sonic = Robolectric.buildActivity(SonicActivity.class, asked.intent).setup();
        System.out.println("SonicActivity: " + sonic.get().tvStatus.getText());

        // In this test setup playing finishes within the call, so by the next line SonicActivity
        // has heard the text and set its result.
        int sent = SoundManager.startPlayData(text, null, null);
        System.out.println("other phone: sent \"" + text + "\", startPlayData returned " + sent);

        ShadowActivity result = shadowOf(sonic.get());
        Intent data = result.getResultIntent();
        System.out.println("SonicActivity: finishing " + sonic.get().isFinishing() + ", result " + result.getResultCode()
                + ", respond " + (data == null ? null : data.getStringExtra("respond")));
        // Hands the result back the way the host would, with the original request code, so the
        // module fires the page event that got collects.
        module.onActivityResult(asked.requestCode, result.getResultCode(), data);
        // Tears the activity down so that listening ends when run returns.
        sonic.pause().stop().destroy();
        return got;
    }
}
