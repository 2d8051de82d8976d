/*
 * Tests that the RNSocket native module sends each call name to a handler and settles the promise
 * it is given. setUp builds a React context, attaches JsHost to it and resumes it with a set-up
 * activity. It then takes the module from the app package by its registered name, so each test
 * uses the module as the app builds it. call wraps both promise callbacks so they write into the
 * shared result array, which the tests then read.
 */
package com.jaltetro.shihuimiao.reactsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jaltetro.shihuimiao.AppReactPackage;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNSocketModuleTest {
    private RNSocketModule socket;
    /** [resolved value, rejection, settled] */
    private final Object[] result = new Object[3];

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsHost.attach(context);
        // Resuming the context with a set-up activity gives it a current activity before any call
        // is made.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        for (NativeModule m : new AppReactPackage().createNativeModules(context)) {
            // If no module is named RNSocket, socket stays null and every call in a test fails
            // with a NullPointerException.
            if (m.getName().equals("RNSocket")) socket = (RNSocketModule) m;
        }
    }

    private void call(String name, JavaOnlyMap args) {
        socket.call(name, args, new PromiseImpl(
                a -> { result[0] = a[0]; result[2] = "resolved"; },
                a -> { result[1] = a[0]; result[2] = "rejected"; }));
    }

    @Test
    public void appReadySetsUpBuglyAndUmengFromJsArguments() {
        call("AppReady", JavaOnlyMap.of("bugly_app_id", "b-1234", "umeng_app_key", "u-5678", "app_version", "2.3.4"));

        assertEquals("resolved", result[2]);
        assertEquals("b-1234", CrashReport.getAppID());
        assertEquals("2.3.4", CrashReport.getAppVer());
        assertEquals("u-5678", UMConfigure.sAppkey);
        // The arguments carry no channel, yet the Umeng channel comes out as android.
        assertEquals("android", UMConfigure.sChannel);
    }

    @Test
    public void dataReportResolves() {
        call("DataReport", JavaOnlyMap.of("event", "click", "action", "open", "type", "home"));

        assertEquals("resolved", result[2]);
        // DataReport resolves with no value, so slot 0 stays null.
        assertNull(result[0]);
    }

    @Test
    public void nameWithoutHandlerRejects() {
        call("NoSuchHandler", new JavaOnlyMap());

        assertEquals("rejected", result[2]);
        ReadableMap error = (ReadableMap) result[1];
        // A missing handler is reported through the rejection payload, as an error code plus a
        // message that names the call.
        assertEquals("E_NO_HANDLER", error.getString("code"));
        assertTrue(error.getString("message").contains("NoSuchHandler"));
    }
}
