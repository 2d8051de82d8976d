package com.brinotia.admodule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinotia.admodule.fullfcreen.FullScreenManager;
import com.brinotia.admodule.rewardvideo.TTAdManagerHolder;
import com.brinotia.admodule.splash.ISplash;
import com.brinotia.admodule.splash.SHMSplash;
import com.brinotia.admodule.splash.SplashAdScreen;
import com.brinotia.admodule.splash.SplashScreen;
import com.bykv.vk.openvk.TTRdVrObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The ad module's shared state, and the ads RNADModule loads and shows itself: reward video (type 2), interstitial
 * (type 3) and the app's own image splash ad (type 5, and at app start).
 */
public class ADManager {
    /** Hears how the launch splash goes (times in ms since the epoch); nothing in the app sets one. */
    public interface ADCallBack {
        void openSplashShow();

        void openSplashHide();

        void openSplashLoadSuccess(long beginLoadTime);

        void openSplashLoadError(long beginLoadTime);

        void openSplashClick(long beginShowTime);

        void openSplashSkip(long beginShowTime);

        void openSplashTimeout(long beginShowTime);
    }

    /** The activity ads show in; SplashScreen.show sets it at start. */
    public static Activity activity;
    /** The application; MainApplication sets it. */
    public static Context context;
    /** JavaScript has asked for the start splash ad (showSplashAd); splash load errors before that wait in errorList. */
    public static boolean appIsReady;
    public static final List<ADPostUtils> errorList = new ArrayList<>();
    public static ADCallBack adCallBack;
    /** The splash ad loaded last. */
    public static ISplash appOpenSplash;
    /** Preloaded reward videos by code id. */
    private static final Map<String, TTRdVrObject> rewardAds = new HashMap<>();
    private static final String SPLASH_PREFS = "ad_splash";
    private static final String SPLASH_LIST = "splash_list";

    /** Preloads a reward video; resolves {expireTime} once it is in. */
    public static void loadRewardvideo(Map<String, Object> options, Promise promise) {
        ADSocketData data = new ADSocketData(options);
        loadReward(data, promise, ad -> {
            rewardAds.put(data.codeID, ad);
            promise.resolve(expireMap(ad.getExpirationTimestamp()));
        });
    }

    /** Shows the preloaded reward video of the code id, or loads one first; resolves {verify} when it closes. */
    public static void showRewardvideo(Map<String, Object> options, Promise promise) {
        ADSocketData data = new ADSocketData(options);
        TTRdVrObject ad = rewardAds.remove(data.codeID);
        if (ad != null) {
            showReward(ad, data, promise);
        } else {
            loadReward(data, promise, loaded -> showReward(loaded, data, promise));
        }
    }

    /** Drops the preloaded reward video of the code id JavaScript names: its time is up. */
    public static void deleteExpireAD(Map<String, Object> options) {
        rewardAds.remove(new ADSocketData(options).codeID);
    }

    /** Loads a full screen video of the interstitial's code id and shows it at once. */
    public static void showInterstitial(Map<String, Object> options, Promise promise) {
        ADSocketData data = new ADSocketData(options);
        FullScreenManager.load(data, promise, ad -> FullScreenManager.show(activity, ad, data, promise));
    }

    /** Loads the app's own splash ad JavaScript gives (image, subTitle); it shows with showSplashAd or at start. */
    public static void loadSplash(Map<String, Object> options, Promise promise) {
        appOpenSplash = newSplash(new ADSocketData(options));
        promise.resolve(expireMap(0));
    }

    /** Shows the loaded splash ad (loading the one given if none is) on its own screen over the launch screen. */
    public static void showSplashAd(Map<String, Object> options, Promise promise) {
        if (appOpenSplash == null) {
            appOpenSplash = newSplash(new ADSocketData(options));
        }
        SplashAdScreen.show(appOpenSplash);
        promise.resolve(true);
    }

    /**
     * JavaScript is ready at start. Splash load errors so far are reported and the launch screen closes; else, for a
     * user who is logged in, the splash ad (the one preloaded, or else the first saved one still in date) shows in the
     * launch screen; with none the launch screen closes. Resolves whether an ad shows.
     */
    public static void showAppStartSplashAd(boolean isLogin, Promise promise) {
        appIsReady = true;
        boolean failed = !errorList.isEmpty();
        for (ADPostUtils adPostUtils : errorList) {
            adPostUtils.sendAdError();
        }
        errorList.clear();
        if (!failed && isLogin && appOpenSplash == null) {
            ADSocketData saved = savedSplashAd();
            if (saved != null) {
                appOpenSplash = newSplash(saved);
            }
        }
        boolean show = !failed && isLogin && appOpenSplash != null;
        if (show) {
            appOpenSplash.show(SplashScreen.splashAdLayout);
        } else {
            SplashScreen.hide();
        }
        if (promise != null) {
            promise.resolve(show);
        }
    }

    /** Keeps the splash ads JavaScript sends for the next start (null forgets them). */
    public static void saveSplashAd(ReadableArray list) {
        String json = list == null ? null : new JSONArray(list.toArrayList()).toString();
        prefs().edit().putString(SPLASH_LIST, json).apply();
    }

    /** The first saved splash ad with an image whose expireTime is not passed. */
    static ADSocketData savedSplashAd() {
        try {
            JSONArray list = new JSONArray(prefs().getString(SPLASH_LIST, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, item.get(key));
                }
                ADSocketData data = new ADSocketData(map);
                if (!TextUtils.isEmpty(data.image) && (TextUtils.isEmpty(data.expireTime)
                        || Double.parseDouble(data.expireTime) > System.currentTimeMillis())) {
                    return data;
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(SPLASH_PREFS, Context.MODE_PRIVATE);
    }

    /** The app's own splash ad of the data, loading. */
    private static ISplash newSplash(ADSocketData data) {
        ADPostUtils adPostUtils = new ADPostUtils(data);
        ISplash splash = new SHMSplash(activity, data, new AppStartSplashShowCallback(adPostUtils),
                new AppStartSplashLoadCallback(data, adPostUtils));
        splash.load();
        return splash;
    }

    private static void loadReward(ADSocketData data, Promise promise, Consumer<TTRdVrObject> onLoad) {
        TTAdManagerHolder.get().createVfNative(context).loadRdVideoVr(slot(data), new TTVfNative.RdVrListener() {
            @Override
            public void onError(int code, String message) {
                reject(promise, data, code, message);
            }

            @Override
            public void onRdVideoVrLoad(TTRdVrObject ad) {
                onLoad.accept(ad);
            }
        });
    }

    private static void showReward(TTRdVrObject ad, ADSocketData data, Promise promise) {
        ADPostUtils adPostUtils = new ADPostUtils(data);
        boolean[] verified = {false};
        ad.setRdVrInteractionListener(new TTRdVrObject.RdVrInteractionListener() {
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
            }

            @Override
            public void onRdVerify(boolean verify, int amount, String name) {
                verified[0] = verify;
            }

            @Override
            public void onClose() {
                adPostUtils.sendAdClose();
                WritableMap map = Arguments.createMap();
                map.putBoolean("verify", verified[0]);
                promise.resolve(map);
            }
        });
        ad.showRdVr(activity);
    }

    /** The request for one video ad of the data's code id. */
    public static VfSlot slot(ADSocketData data) {
        return new VfSlot.Builder().setCodeId(data.codeID).setAdCount(1).build();
    }

    /** Rejects with the SHM code of the ad service's error code. */
    public static void reject(Promise promise, ADSocketData data, int code, String message) {
        promise.reject(String.valueOf(ADCodeErrorUtils.getSHMCodeError(String.valueOf(code), data.adPlatform)), message);
    }

    public static WritableMap expireMap(long expireTime) {
        WritableMap map = Arguments.createMap();
        map.putDouble("expireTime", expireTime);
        return map;
    }
}
