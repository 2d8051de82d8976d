/*
 * Starts the real MainActivity under Robolectric and checks that React Native comes up through the
 * app's packages. After 100 ms of looper time it takes the current React context from the
 * application's ReactInstanceManager and the JsHost attached to it. It then checks that JS was
 * asked to run the "shihuimiao" app, that a view manager named RNSVisiableHookView is registered,
 * and that SHMPlayerModule, found through the catalyst instance, is the same object as its static
 * mInstance. A report sent through that module reaches JS as a ReportData emit.
 */
package com.jaltetro.shihuimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jaltetro.shihuimiao.player.SHMPlayerModule;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndReachesModulesThroughItsPackages() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // first frames: the root view is laid out
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactContext context = manager.getCurrentReactContext();
        JsHost js = JsHost.of(context);

        assertEquals("shihuimiao", js.calls("runApplication").get(0).args().get(0));
        // getOrCreateViewManagers gathers the view managers from every registered package.
        assertTrue(manager.getOrCreateViewManagers(null).stream()
                .anyMatch(m -> m.getName().equals("RNSVisiableHookView")));

        SHMPlayerModule player = (SHMPlayerModule) context.getCatalystInstance().getNativeModule("SHMPlayerModule");
        assertSame(SHMPlayerModule.mInstance, player);
        WritableMap data = Arguments.createMap();
        data.putString("event", "start");
        player.sendReport(data);
        // The first emit JS receives is the report, under the event name ReportData.
        assertEquals("ReportData", js.calls("emit").get(0).args().get(0));
    }
}
