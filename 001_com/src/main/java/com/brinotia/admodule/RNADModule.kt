/*
 * Exposes the ad features to JavaScript as a React Native native module. Preload and show requests
 * arrive with a numeric ad type and a map. The map is converted to a HashMap and dispatched to
 * ADManager, FullScreenManager, CPCManager or NativeDrawAdUtil, and the promise is passed along
 * with it. Native code reaches JavaScript through the handle methods, which emit device events via
 * the static instance set at construction.
 */
package com.brinotia.admodule

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.brinotia.admodule.drawvideo.NativeDrawAdUtil
import com.brinotia.admodule.fullfcreen.FullScreenManager
import com.brinotia.admodule.installplay.CPCManager
import com.brinotia.admodule.splash.SplashScreen

class RNADModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    init {
        // Makes this module available to native callers of the handle methods; a later
        // construction replaces it.
        instance = this@RNADModule
        CPCManager.getInstance().registerCPCReceiver(reactApplicationContext)
    }

    override fun getName(): String {
        // JavaScript finds the module in NativeModules under this name.
        return "SHMADModule"
    }

    fun handleGetSplashAd() {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("getSplashAd", null)
    }

    fun handleQTTCPCTaskComplete(map: Map<String, Any>) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("QTTCPCTaskComplete", Arguments.makeNativeMap(map))
    }

    fun handleSendEvent(map: Map<String, Any>?) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("sendAdEvent", Arguments.makeNativeMap(map))
    }

    @ReactMethod
    fun preloadAd(type: Int, data: ReadableMap, promise: Promise) {
        val eventMap = data.toHashMap()
        // Type codes are 2 for reward video, 5 for splash and 6 for full screen, while 8 and 10
        // both go to the same CPC preload with the current activity; other codes match no branch.
        when (type) {
            // reward video
            2 -> {
                ADManager.loadRewardvideo(eventMap, promise)
            }

            10 -> {
                CPCManager.getInstance().preloadInstallPlayAD(currentActivity, eventMap, promise)
            }

            // splash
            5 -> {
                ADManager.loadSplash(eventMap,promise)
            }

            // full screen
            6 -> {
                FullScreenManager.preloadFullSreenAd(eventMap, promise)
            }

            8 -> {
                CPCManager.getInstance().preloadInstallPlayAD(currentActivity, eventMap, promise)
            }
        }
    }

    @ReactMethod
    fun saveSplashAd(data: ReadableArray?) {
        ADManager.saveSplashAd(data)
    }

    @ReactMethod
    fun removeExpireRewardAd(data: ReadableMap) {
        val eventMap = data.toHashMap()
        ADManager.deleteExpireAD(eventMap)
    }

    /***
     * 预加载信息流
     */
    @ReactMethod
    fun preloadDrawAd(data: ReadableMap) {
        val eventMap = data.toHashMap()
        // currentActivity may be null when no activity is in the foreground.
        NativeDrawAdUtil.instance.getAdSource(currentActivity, eventMap)
    }

    /***
     * 移除本地缓存
     */
    @ReactMethod
    fun removeDrawAdCache() {
        NativeDrawAdUtil.instance.clearCacheIndex()
    }

    @ReactMethod
    fun showAd(type: Int, data: ReadableMap, promise: Promise) {
        val eventMap = data.toHashMap()
        // Unlike preloadAd, types 8 and 10 act only when the map's adPlatform is "6"; type 3 shows
        // an interstitial, which has no preload branch.
        when (type) {
            // reward video
            2 -> {
                ADManager.showRewardvideo(eventMap,promise)
            }

            // install-and-play
            8 -> {
                if (ADSocketData(eventMap).adPlatform == "6") {
                    CPCManager.getInstance().watchCPCAd(currentActivity, eventMap, promise)
                }
            }

            // full screen
            6 -> {
                FullScreenManager.showFullSreenAd(currentActivity, eventMap, promise)
            }

            // floating window
            10->{
                if (ADSocketData(eventMap).adPlatform == "6") {
                    CPCManager.getInstance().watchCPCAd(currentActivity, eventMap, promise)
                }
            }

            // interstitial
            3->{
                ADManager.showInterstitial(eventMap, promise)
            }

            // splash
            5 ->{
                ADManager.showSplashAd(eventMap,promise)
            }
        }
    }

    @ReactMethod
    fun showReward(rewardNum: Double, promise: Promise?) {
        // The promise is not used; the amount goes to CPCManager.rewardCallback as the string
        // reward_num, so 5 becomes "5.0", and nothing happens if no callback is set.
        val bundle = Bundle()
        bundle.putString("reward_num", rewardNum.toString())
        CPCManager.rewardCallback?.onSuccess(bundle)
    }

    @ReactMethod
    fun showSplashAd(isLogin: Boolean, promise: Promise?) {
        // If showing throws, the splash is still hidden so the app is not left behind it, and the
        // promise is rejected.
        try {
            ADManager.showAppStartSplashAd(isLogin, promise)
        } catch (e: Exception) {
            SplashScreen.hide()
            promise?.reject(e)
        }
    }



    companion object {
        /**
         * Volatile, so any thread reading it sees the latest assignment; because it is lateinit,
         * reading it before any module is built throws.
         */
        @Volatile
        lateinit var instance: RNADModule
    }
}
