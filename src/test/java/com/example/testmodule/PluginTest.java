/*
 * Robolectric tests of the plug-in's page. They cover opening SonicActivity from the Weex module,
 * the status label while listening, the 10-second timeout, a refused microphone permission, and
 * the full send-and-receive path through HostExample. Each test builds its own SonicActivity, and
 * tearDown destroys it so that no recording outlives the test.
 */
package com.example.testmodule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * The texts tvStatus must show while listening and while idle; they are compared exactly, so a
     * change to the activity's strings must be made here too.
     */
    private static final String LISTENING = "正在接收声码...";
    private static final String IDLE = "点击图标开始接收声码";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SonicActivity> sonic;

    @After
    public void tearDown() {
        if (sonic != null) {
            sonic.pause().stop().destroy();
        }
    }

    private TextView startListening() {
        // The permission is granted first: with RECORD_AUDIO already held, setup starts listening
        // instead of requesting it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        sonic = Robolectric.buildActivity(SonicActivity.class).setup();
        return sonic.get().tvStatus;
    }

    @Test
    public void gotoNativePageOpensSonicActivityFromAnActivityOnly() throws Exception {
        new StepCounterHookProxy().onCreate(app);
        StepCounterWXModule module = (StepCounterWXModule) WXSDKEngine.createModule("TestModule", new WXSDKInstance(app));
        module.gotoNativePage();
        // A page instance built on the Application has no Activity to start from, so nothing is
        // started.
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The same module is given an instance whose context is an Activity; the start-for-result
        // is now recorded with request code 1000.
        module.mWXSDKInstance = new WXSDKInstance(page);
        module.gotoNativePage();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SonicActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1000, asked.requestCode);
    }

    @Test
    public void labelFollowsListeningAndATapToggles() {
        TextView status = startListening();
        assertEquals(LISTENING, status.getText().toString());
        // Each tap on the logo switches between the idle and listening labels.
        sonic.get().findViewById(R.id.ivLogo).performClick();
        assertEquals(IDLE, status.getText().toString());
        sonic.get().findViewById(R.id.ivLogo).performClick();
        assertEquals(LISTENING, status.getText().toString());
    }

    @Test
    public void tenSecondsWithoutACodeStopListeningWithAToast() {
        TextView status = startListening();
        // Half of the timeout, so no toast yet; the next 5 seconds reach the 10-second limit.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("获取声码失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(IDLE, status.getText().toString());
    }

    @Test
    public void refusedPermissionGivesAToast() {
        // No permission is granted here, so setup asks for RECORD_AUDIO, and Robolectric records
        // that request as a start-for-result.
        sonic = Robolectric.buildActivity(SonicActivity.class).setup();
        ShadowActivity shadow = shadowOf(sonic.get());
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // Feeds back a denial of RECORD_AUDIO as the system's permission answer.
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
        assertEquals("请开启录音权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentTextReachesThePageAsTestEvent() throws Exception {
        // The page must receive exactly one parameter, key, holding the sent text.
        assertEquals(Collections.singletonMap("key", "声码 42"), HostExample.run("声码 42"));
    }
}
