/*
 * Covers the launch splash that AdTestBase.startApp shows, and the module's splash ad calls:
 * saving splash ads, showing one at start, preloading and showing a type 5 splash ad, and
 * reporting an error. Splash state sits in the static SplashScreen.mSplashDialog, which the tests
 * read directly. Fresco decodes images off the main thread, so tests that need a shown image poll
 * with await, which also runs the main looper. Events and results are read back through the
 * sendAdEvent, emit and promise helpers of AdTestBase.
 */
package com.brinotia.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.admodule.splash.SplashScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class SplashTest extends AdTestBase {
    /** A real PNG file written for the test (a new file each time, so Fresco loads it anew). */
    private String image() throws IOException {
        File file = File.createTempFile("splash", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 64 bitmap compressed to PNG at quality 100; the tests only need it to
            // decode.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Fresco loads and decodes on its own threads, then hands the result to the splash on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds in all, each one idling the main looper so
        // results posted there get delivered; the assert after the loop fails the test if the
        // condition never came true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean imageShown() {
        // hasImage turns true once Fresco has set a decoded image on the splash's tt_ad_view.
        return ((SimpleDraweeView) SplashScreen.mSplashDialog.getWindow().findViewById(R.id.tt_ad_view)).getHierarchy().hasImage();
    }

    private View launch(int id) {
        return SplashScreen.mSplashDialog.getWindow().findViewById(id);
    }

    @Test
    public void launchSplashShowsUntilHideWhichTellsJs() {
        Dialog dialog = SplashScreen.mSplashDialog;
        assertTrue(dialog.isShowing());
        assertTrue(launch(R.id.app_full_view).isShown());
        assertTrue(((ImageView) launch(R.id.app_full_view)).getDrawable() != null); // the launch image
        SplashScreen.hide();
        idle();
        assertFalse(dialog.isShowing());
        // Hiding emits exactly one event to JS, named getSplashAd.
        assertEquals(1, js.calls("emit").size());
        assertEquals("getSplashAd", js.calls("emit").get(0).args().get(0));
    }

    @Test
    public void hideWhenNoLaunchSplashWasCreatedOnlyTellsJs() {
        SplashScreen.mSplashDialog = null; // a start whose activity was finishing creates none
        // With the activity finishing and the static dialog cleared, show creates no dialog, and
        // hide still emits getSplashAd.
        activity.finish();
        SplashScreen.show(activity);
        SplashScreen.hide();
        assertEquals("getSplashAd", js.calls("emit").get(0).args().get(0));
    }

    @Test
    public void notLoggedInTheLaunchSplashClosesWithoutAd() {
        // showSplashAd(false) resolves false and closes the launch splash, with no ad shown.
        module.showSplashAd(false, promise());
        idle();
        assertEquals(List.of(false), resolved);
        assertFalse(SplashScreen.mSplashDialog.isShowing());
    }

    @Test
    public void savedSplashAdShowsAtStartAndSkipClosesIt() throws Exception {
        // The first entry's expireTime of 1000 ms lies long in the past; the subtitle check below
        // shows the second entry is the one used.
        module.saveSplashAd(Arguments.makeNativeArray(List.of(
                Map.of("image", image(), "subTitle", "old", "expireTime", 1000.0),
                Map.of("image", image(), "subTitle", "去看看", "adPosition", "start", "adPlatform", "0"))));
        module.showSplashAd(true, promise());
        assertEquals(List.of(true), resolved);
        assertEquals("去看看", ((TextView) launch(R.id.tv_navi)).getText().toString());
        TextView skip = (TextView) launch(R.id.skip_view);
        await(SplashTest::imageShown);
        // The count starts at 5 only once the image is in.
        assertEquals("跳过 5", skip.getText().toString()); // the image is in: the ad shows and the count starts

        idleFor(1000);
        // One second of looper time lowers the count by one.
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        idle();
        assertFalse(SplashScreen.mSplashDialog.isShowing());
        // The skip sends show, skip and close in that order, and the first event carries the saved
        // "start" position.
        assertEquals(List.of("show", "skip", "close"), adEvents());
        assertEquals("start", emitted("sendAdEvent").get(0).getString("adPosition"));
    }

    @Test
    public void splashLoadErrorBeforeJsIsReadyIsReportedThen() throws Exception {
        // The image file does not exist, so the load fails. The error goes into
        // ADManager.errorList, which the base class cleared, and is not sent as an event, as the
        // next assertion checks.
        module.preloadAd(5, JavaOnlyMap.of("image", "file:///no/such/splash.png", "adPlatform", "0"), promise());
        await(() -> !ADManager.errorList.isEmpty());
        assertEquals(List.of(), adEvents());
        assertTrue(SplashScreen.mSplashDialog.isShowing());

        module.showSplashAd(true, promise());
        idle();
        // When the splash ad is shown, the stored error is sent as an "error" event with
        // SHM_TIMEOUT_CODE_ERROR.
        assertEquals(List.of("error"), adEvents());
        assertEquals(String.valueOf(ADCodeErrorUtils.SHM_TIMEOUT_CODE_ERROR), emitted("sendAdEvent").get(0).getString("errorCode"));
        // resolved.get(1) is showSplashAd's result, false, after the preload's result at index 0.
        assertEquals(false, resolved.get(1));
        assertFalse(SplashScreen.mSplashDialog.isShowing());
    }

    @Test
    public void splashAdScreenShowsThePreloadedAdUntilItsTimeIsOver() throws Exception {
        JavaOnlyMap data = JavaOnlyMap.of("image", image(), "subTitle", "看看", "adPlatform", "0");
        module.preloadAd(5, data, promise());
        // The ad is shown only after the preloaded image is decoded.
        await(SplashTest::imageShown);
        module.showAd(5, data, promise());
        idle();
        // The ad screen is a separate dialog, the latest one created.
        Dialog adScreen = ShadowDialog.getLatestDialog();
        assertTrue(adScreen.isShowing());
        assertEquals("看看", ((TextView) adScreen.findViewById(R.id.tv_navi)).getText().toString());
        assertEquals(List.of("show"), adEvents());

        // Six seconds of looper time let the ad run out, which closes the ad screen and the launch
        // splash and sends close after show.
        idleFor(6000);
        assertFalse(adScreen.isShowing());
        assertFalse(SplashScreen.mSplashDialog.isShowing());
        assertEquals(List.of("show", "close"), adEvents());
    }
}
