/*
 * Loads full screen video ads through the video ad SDK and shows them. An ad is either preloaded
 * into a map keyed by code id and shown later, or loaded on demand and shown at once. load and
 * show are public, so ADManager's interstitial path reuses them. A load error rejects the promise
 * with an SHM code. A shown ad reports show, click and close events and resolves when it closes.
 */
package com.brinotia.admodule.fullfcreen;

import android.app.Activity;

import com.brinotia.admodule.ADCodeErrorUtils;
import com.brinotia.admodule.ADManager;
import com.brinotia.admodule.ADPostUtils;
import com.brinotia.admodule.ADSocketData;
import com.brinotia.admodule.rewardvideo.TTAdManagerHolder;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Full screen video ads (type 6); the interstitial (type 3) shows the same way. */
public class FullScreenManager {
    /** Preloaded full screen videos by code id. */
    private static final Map<String, TTFullVideoObject> fullScreenAds = new HashMap<>();

    /** Preloads a full screen video; resolves {expireTime} once it is in. */
    public static void preloadFullSreenAd(Map<String, Object> options, Promise promise) {
        ADSocketData data = new ADSocketData(options);
        load(data, promise, ad -> {
            // A second preload of the same code id replaces the first in the map, and the earlier
            // ad is dropped.
            fullScreenAds.put(data.codeID, ad);
            promise.resolve(ADManager.expireMap(ad.getExpirationTimestamp()));
        });
    }

    /** Shows the preloaded full screen video of the code id, or loads one first. */
    public static void showFullSreenAd(Activity activity, Map<String, Object> options, Promise promise) {
        ADSocketData data = new ADSocketData(options);
        // remove rather than get, so a preloaded ad is shown at most once; a later show of the
        // same code id loads a new ad.
        TTFullVideoObject ad = fullScreenAds.remove(data.codeID);
        if (ad != null) {
            show(activity, ad, data, promise);
        } else {
            load(data, promise, loaded -> show(activity, loaded, data, promise));
        }
    }

    public static void load(ADSocketData data, Promise promise, Consumer<TTFullVideoObject> onLoad) {
        // Reads the application context from ADManager, so MainApplication.onCreate must have set
        // it before any load.
        TTVfNative vfNative = TTAdManagerHolder.get().createVfNative(ADManager.context);
        vfNative.loadFullVideoVs(ADManager.slot(data), new TTVfNative.FullVideoListener() {
            @Override
            public void onError(int code, String message) {
                // The service's code is mapped by the data's adPlatform: for example, code 40000
                // on platform "1" rejects with "9001", and an unmapped code such as 123 rejects
                // with "9000".
                ADManager.reject(promise, data, code, message);
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ad) {
                onLoad.accept(ad);
            }
        });
    }

    /** Shows the ad in the activity; resolves {complete} (watched to the end) when it closes. */
    public static void show(Activity activity, TTFullVideoObject ad, ADSocketData data, Promise promise) {
        // With no activity, the promise is rejected with 9006 (SHM_SHOW_ERROR) and the ad is not
        // shown.
        if (activity == null) {
            promise.reject(String.valueOf(ADCodeErrorUtils.SHM_SHOW_ERROR), "no activity to show the ad in");
            return;
        }
        ADPostUtils adPostUtils = new ADPostUtils(data);
        // A one-element array lets the anonymous listener set the flag. It stays false if the
        // video closes before onVideoComplete.
        boolean[] complete = {false};
        ad.setFullVideoInteractionListener(new TTFullVideoObject.FullVideoInteractionListener() {
            @Override
            public void onShow() {
                adPostUtils.sendAdShow();
            }

            @Override
            public void onVideoBarClick() {
                adPostUtils.sendAdClick();
            }

            @Override
            public void onVideoComplete() {
                complete[0] = true;
            }

            @Override
            public void onClose() {
                adPostUtils.sendAdClose();
                WritableMap map = Arguments.createMap();
                map.putBoolean("complete", complete[0]);
                // Resolves only on close, so an ad closed early resolves {complete: false}, and a
                // promise stays pending until the ad closes.
                promise.resolve(map);
            }
        });
        ad.showFullVideoVs(activity);
    }
}
