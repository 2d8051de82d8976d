/*
 * Calls RNADModule's promise methods the way JS does, each with an ad type number and an ad-data
 * map, and checks the resolved or rejected values, the sendAdEvent events JS receives and any
 * activities that start. The tests cover type 2 reward videos, types 6 and 3 full-screen videos,
 * and type 8 pages on platform 6, including a flow through the ad SDK's task activity. Preloads
 * and shows share state held by the module and by CPCManager's static fields, so some tests reset
 * those fields themselves. Results collect in resolved and rejected in call order, so the indices
 * used below count earlier preloads too.
 */
package com.brinotia.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;


import com.brinotia.admodule.installplay.CPCManager;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SHMADModuleTest extends AdTestBase {
    /**
     * Platform "1" reward data; its transaction id t2 comes back in the sendAdEvent events.
     */
    private static final JavaOnlyMap REWARD = JavaOnlyMap.of("codeID", "901", "adPlatform", "1", "adPosition", "task", "transactionID", "t2");
    /**
     * Platform "6" data for type 8; its code id "abc" ends up Base64 in the task page link, and t8
     * is what the show resolves with.
     */
    private static final JavaOnlyMap CPC = JavaOnlyMap.of("codeID", "abc", "adPlatform", "6", "adPosition", "cpc", "transactionID", "t8");

    @Test
    public void rewardVideoPreloadsThenShowsAndResolvesTheReward() {
        module.preloadAd(2, REWARD, promise());
        idle();
        // The preload resolves with a map whose expireTime, in epoch milliseconds, is still in the
        // future.
        assertTrue(((ReadableMap) resolved.get(0)).getDouble("expireTime") > System.currentTimeMillis());

        module.showAd(2, REWARD, promise());
        assertEquals(List.of("show"), adEvents()); // the preloaded ad shows at once
        assertEquals("t2", emitted("sendAdEvent").get(0).getString("transactionID"));
        // Three seconds of looper time let the shown ad run and close. The show's promise is
        // resolved.get(1), because index 0 holds the preload's result.
        idleFor(3000);
        assertEquals(List.of("show", "close"), adEvents());
        assertTrue(((ReadableMap) resolved.get(1)).getBoolean("verify"));
    }

    @Test
    public void removeExpireRewardAdDropsThePreloadedAd() {
        module.preloadAd(2, REWARD, promise());
        idle();
        // Drops the preloaded reward ad, so the next show has to load a new one before anything is
        // sent.
        module.removeExpireRewardAd(REWARD);
        module.showAd(2, REWARD, promise());
        assertEquals(List.of(), adEvents()); // loads a new one first
        idle();
        assertEquals(List.of("show"), adEvents());
    }

    @Test
    public void fullScreenAndInterstitialShowFullScreenVideos() {
        // Type 6 is preloaded before it is shown. Type 3 is shown with no preload, so it needs an
        // idle to load before its three seconds run.
        JavaOnlyMap full = JavaOnlyMap.of("codeID", "906", "adPlatform", "1");
        module.preloadAd(6, full, promise());
        idle();
        module.showAd(6, full, promise());
        idleFor(3000);
        module.showAd(3, JavaOnlyMap.of("codeID", "903", "adPlatform", "1"), promise());
        idle();
        idleFor(3000);
        assertEquals(List.of("show", "close", "show", "close"), adEvents());
        // Index 0 is the type 6 preload, 1 the type 6 show and 2 the type 3 show, and both shows
        // resolve with complete set to true.
        assertTrue(((ReadableMap) resolved.get(1)).getBoolean("complete"));
        assertTrue(((ReadableMap) resolved.get(2)).getBoolean("complete"));
    }

    @Test
    public void adServiceErrorRejectsWithTheShmCode() {
        module.preloadAd(2, JavaOnlyMap.of("adPlatform", "1"), promise()); // no code id
        idle();
        // The rejection map's "code" is SHM_PARAM_ERROR as a string, not a number.
        assertEquals(String.valueOf(ADCodeErrorUtils.SHM_PARAM_ERROR), rejected.get(0).getString("code"));
    }

    @Test
    public void installPlayOpensTheTaskPageOnlyForPlatform6() {
        module.preloadAd(8, CPC, promise());
        // A type 8 preload resolves with no idle and an expireTime of 0.
        assertEquals(0.0, ((ReadableMap) resolved.get(0)).getDouble("expireTime"), 0);

        // Type 10 on platform "1" starts no activity.
        module.showAd(10, JavaOnlyMap.of("adPlatform", "1"), promise());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Here the platform is the number 6.0, while the preload used the string "6"; either way
        // the task page opens.
        module.showAd(8, JavaOnlyMap.of("adPlatform", 6.0), promise());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // code id "abc" in Base64 ("YWJj\n"), URL-encoded into one path segment
        assertTrue(intent.getDataString().endsWith("/application%2fjavaxapi/YWJj%0A"));
        // The show resolves with the bare transaction id string saved by the preload, at index 1
        // after the preload's result.
        assertEquals("t8", resolved.get(1));
    }

    @Test
    public void installPlayWithoutAPreloadedCodeIdRejects() {
        // adSocketData is static, so a preload from an earlier test would still be there without
        // this reset.
        CPCManager.adSocketData = null; // nothing preloaded yet
        module.showAd(8, JavaOnlyMap.of("adPlatform", 6.0), promise());
        module.preloadAd(8, JavaOnlyMap.of("adPlatform", "6"), promise()); // no code id
        module.showAd(8, JavaOnlyMap.of("adPlatform", 6.0), promise());
        // Two of the three calls reject, and the second rejection carries SHM_PARAM_ERROR.
        assertEquals(2, rejected.size());
        assertEquals(String.valueOf(ADCodeErrorUtils.SHM_PARAM_ERROR), rejected.get(1).getString("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cpcTaskPageCompletesTheTaskWhichSendsQTTCPCTaskComplete() {
        module.preloadAd(8, CPC, promise());
        module.showAd(8, JavaOnlyMap.of("adPlatform", 6.0), promise());
        Intent link = shadowOf(activity).getNextStartedActivity();
        // the SDK's task page takes its link, and reports the task done with its special_task broadcast
        assertEquals(InciteADActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(InciteADActivity.class, link).setup();
        // Advancing the looper by the SDK's TASK_MILLIS lets the task finish and send its
        // broadcast.
        idleFor(InciteADActivity.TASK_MILLIS);
        ReadableMap done = emitted("QTTCPCTaskComplete").get(0);
        // The QTTCPCTaskComplete event carries the position and transaction id of the CPC data
        // preloaded above.
        assertEquals("cpc", done.getString("adPosition"));
        assertEquals("t8", done.getString("transactionID"));
    }

    @Test
    public void showRewardHandsTheAmountToTheSdk() {
        List<Bundle> got = new ArrayList<>();
        // rewardCallback is static, so the finally block clears it to keep it out of later tests.
        CPCManager.rewardCallback = got::add;
        try {
            module.showReward(5.0, promise());
        } finally {
            CPCManager.rewardCallback = null;
        }
        // The amount 5.0 reaches the SDK as the string "5.0" under the reward_num key.
        assertEquals("5.0", got.get(0).getString("reward_num"));
    }
}
