package com.brinotia.admodule;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brinotia.admodule.splash.SplashScreen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jaltetro.shihuimiao.rnhost.JsHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app as it starts: the launch splash on an activity, the React context with the JS stand-in, SHMADModule. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    Activity activity;
    ReactApplicationContext ctx;
    JsHost js;
    RNADModule module;
    final List<Object> resolved = new ArrayList<>();
    final List<ReadableMap> rejected = new ArrayList<>();

    /** A promise that adds its result to resolved or rejected (a promise settles once). */
    Promise promise() {
        return new PromiseImpl(a -> resolved.add(a[0]), a -> rejected.add((ReadableMap) a[0]));
    }

    @Before
    public void startApp() {
        ADManager.appIsReady = false;
        ADManager.appOpenSplash = null;
        ADManager.errorList.clear();
        ADManager.adCallBack = null;
        // React Native's FrescoModule (MainReactPackage) does this when React starts
        Fresco.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashScreen.show(activity); // as MainActivity.onCreate
        ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = JsHost.attach(ctx);
        ctx.onHostResume(activity);
        module = (RNADModule) new AdReactPackage().createNativeModules(ctx).get(0);
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The payloads of one event JS received through RCTDeviceEventEmitter.emit. */
    List<ReadableMap> emitted(String event) {
        List<ReadableMap> out = new ArrayList<>();
        for (JsHost.JsCall call : js.calls("emit")) {
            if (call.args().get(0).equals(event)) out.add((ReadableMap) call.args().get(1));
        }
        return out;
    }

    /** The "event" field of each sendAdEvent, in order. */
    List<String> adEvents() {
        List<String> out = new ArrayList<>();
        for (ReadableMap map : emitted("sendAdEvent")) out.add(map.getString("event"));
        return out;
    }
}
