/*
 * Checks that the policy consent stored through SHMAppPolicyReadyModule outlives a simulated
 * restart, that a stored empty consent does not, and that storing consent marks the resumed
 * activity as ready in ActivityHelper. A restart is simulated by clearing the static
 * isSetPolicyConfirmed flag and running the application's onCreate again, so only what is read
 * back from settings survives. The module is looked up by name among AppReactPackage's modules,
 * and a new instance is built for each call. getPolicyConfirmed's promise is read straight after
 * the call, so these tests rely on it settling before it returns.
 */
package com.jaltetro.shihuimiao.lazyInit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jaltetro.shihuimiao.AppReactPackage;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import app.base.core.activity.ActivityHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHMAppPolicyReadyModuleTest {
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        // The flag is static, so it is cleared here to keep one test's consent out of the next.
        SHMAppPolicyReadyModule.isSetPolicyConfirmed = false;
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsHost.attach(context);
    }

    /** A new process: the in-memory flag is gone, the settings are read again. */
    private void restart() {
        SHMAppPolicyReadyModule.isSetPolicyConfirmed = false;
        RuntimeEnvironment.getApplication().onCreate();
    }

    private SHMAppPolicyReadyModule module() {
        for (NativeModule m : new AppReactPackage().createNativeModules(context)) {
            if (m.getName().equals("SHMAppPolicyReadyModule")) return (SHMAppPolicyReadyModule) m;
        }
        // Fails the test if AppReactPackage does not register a module with this name.
        throw new AssertionError("SHMAppPolicyReadyModule not registered");
    }

    private Object confirmed() {
        Object[] out = new Object[1];
        // Resolve and reject both write into out[0], so a rejection's value is read back the same
        // way as a stored consent.
        module().getPolicyConfirmed(new PromiseImpl(a -> out[0] = a[0], a -> out[0] = a[0]));
        return out[0];
    }

    @Test
    public void consentSurvivesRestartAndActivityHelperIsToldReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // With nothing stored, the promise gives an empty string.
        assertEquals("", confirmed());

        module().setPolicyConfirmed("{\"version\":2}");
        // Storing consent hands the resumed activity to ActivityHelper as its ready activity.
        assertSame(activity, ActivityHelper.getInstance().getReadyActivity());

        restart();
        assertEquals("{\"version\":2}", confirmed());
        // After the restart the consent read back from settings counts as confirmed.
        assertTrue(SHMAppPolicyReadyModule.isPolicyConfirmed());
    }

    @Test
    public void emptyConsentHoldsOnlyUntilRestart() {
        module().setPolicyConfirmed("");
        // An empty consent still sets the in-memory flag.
        assertTrue(SHMAppPolicyReadyModule.isPolicyConfirmed());

        restart();
        assertEquals("", confirmed());
        // After a restart the empty value is read back and no longer counts as confirmed.
        assertFalse(SHMAppPolicyReadyModule.isPolicyConfirmed());
    }
}
