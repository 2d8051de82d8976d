package com.brinotia.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brinotia.admodule.splash.SplashScreen;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public class SplashTest extends AdTestBase {
    private String image() {
        return "res://" + activity.getPackageName() + "/" + R.drawable.ad_nav;
    }

    /**
     * Fresco fetches an image only for a visible window and decodes it with its native library, neither of which the
     * JVM has: the result is handed to the splash's image listener as Fresco would hand it.
     */
    @SuppressWarnings("unchecked")
    private static void imageArrives(boolean ok) throws ReflectiveOperationException {
        Field field = ADManager.appOpenSplash.getClass().getDeclaredField("controllerListener");
        field.setAccessible(true);
        ControllerListener<ImageInfo> listener = (ControllerListener<ImageInfo>) field.get(ADManager.appOpenSplash);
        if (ok) {
            listener.onFinalImageSet("splash", (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(),
                    new Class<?>[] {ImageInfo.class}, (p, m, a) -> null), null);
        } else {
            listener.onFailure("splash", new IOException("timed out"));
        }
        idle();
    }

    private View launch(int id) {
        return SplashScreen.mSplashDialog.getWindow().findViewById(id);
    }

    @Test
    public void launchSplashShowsUntilHideWhichTellsJs() {
        Dialog dialog = SplashScreen.mSplashDialog;
        assertTrue(dialog.isShowing());
        assertTrue(launch(R.id.app_full_view).isShown());
        SplashScreen.hide();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, js.calls("emit").size());
        assertEquals("getSplashAd", js.calls("emit").get(0).args().get(0));
    }

    @Test
    public void notLoggedInTheLaunchSplashClosesWithoutAd() {
        module.showSplashAd(false, promise());
        idle();
        assertEquals(List.of(false), resolved);
        assertFalse(SplashScreen.mSplashDialog.isShowing());
    }

    @Test
    public void savedSplashAdShowsAtStartAndSkipClosesIt() throws ReflectiveOperationException {
        module.saveSplashAd(Arguments.makeNativeArray(List.of(
                Map.of("image", image(), "subTitle", "old", "expireTime", 1000.0),
                Map.of("image", image(), "subTitle", "去看看", "adPosition", "start", "adPlatform", "0"))));
        module.showSplashAd(true, promise());
        assertEquals(List.of(true), resolved);
        assertEquals("去看看", ((TextView) launch(R.id.tv_navi)).getText().toString());
        TextView skip = (TextView) launch(R.id.skip_view);
        imageArrives(true);
        assertEquals("跳过 5", skip.getText().toString()); // the image is in: the count starts

        idleFor(1000);
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        idle();
        assertFalse(SplashScreen.mSplashDialog.isShowing());
        assertEquals(List.of("skip", "close"), adEvents());
        assertEquals("start", emitted("sendAdEvent").get(0).getString("adPosition"));
    }

    @Test
    public void splashLoadErrorBeforeJsIsReadyIsReportedThen() throws ReflectiveOperationException {
        module.preloadAd(5, JavaOnlyMap.of("image", image(), "adPlatform", "0"), promise());
        imageArrives(false);
        assertEquals(List.of(), adEvents());
        assertTrue(SplashScreen.mSplashDialog.isShowing());

        module.showSplashAd(true, promise());
        idle();
        assertEquals(List.of("error"), adEvents());
        assertEquals(String.valueOf(ADCodeErrorUtils.SHM_TIMEOUT_CODE_ERROR), emitted("sendAdEvent").get(0).getString("errorCode"));
        assertEquals(false, resolved.get(1));
        assertFalse(SplashScreen.mSplashDialog.isShowing());
    }

    @Test
    public void splashAdScreenShowsThePreloadedAdUntilItsTimeIsOver() throws ReflectiveOperationException {
        JavaOnlyMap data = JavaOnlyMap.of("image", image(), "subTitle", "看看", "adPlatform", "0");
        module.preloadAd(5, data, promise());
        imageArrives(true);
        module.showAd(5, data, promise());
        idle();
        Dialog adScreen = ShadowDialog.getLatestDialog();
        assertTrue(adScreen.isShowing());
        assertEquals("看看", ((TextView) adScreen.findViewById(R.id.tv_navi)).getText().toString());
        assertEquals(List.of("show"), adEvents());

        idleFor(6000);
        assertFalse(adScreen.isShowing());
        assertFalse(SplashScreen.mSplashDialog.isShowing());
        assertEquals(List.of("show", "close"), adEvents());
    }
}
