/*
 * Handles the load result of the app-start splash ad. On failure it records a platform-mapped
 * error code, then reports it at once or queues it in ADManager.errorList until the app is ready.
 * On success it shows the ad only when asked to and the app is ready. Both paths pass the load
 * start time to ADManager.adCallBack.
 */
package com.brinotia.admodule

import com.brinotia.admodule.splash.ISplash
import com.brinotia.admodule.splash.ISplashLoadCallback
import com.brinotia.admodule.splash.SplashScreen

class AppStartSplashLoadCallback(
    private val adSocketData: ADSocketData,
    private val adPostUtils: ADPostUtils
) : ISplashLoadCallback {
    /**
     * Set at construction and reset by onStart, so reported times run from the latest load start.
     */
    var beginLoadTime : Long = System.currentTimeMillis()

    override fun onError(code: Int, msg: String) {
        val shmCodeError = ADCodeErrorUtils.getSHMCodeError(code.toString(), adSocketData.adPlatform)
        adPostUtils.errorCode = shmCodeError
        // For example, code 4001 with msg "timeout" gives "4001_timeout".
        adPostUtils.errorMsg = "${code}_$msg"
        // Until the app is ready the error is queued and reported later
        if (ADManager.appIsReady) {
            SplashScreen.hide()
            adPostUtils.sendAdError()
        } else {
            ADManager.errorList.add(adPostUtils)
        }
        ADManager.adCallBack?.openSplashLoadError(beginLoadTime)
    }

    override fun onLoadSuccess(splash: ISplash?, showAd: Boolean) {
        ADManager.adCallBack?.openSplashLoadSuccess(beginLoadTime)
        // Success is reported even when the ad is not shown; showing relies on
        // ADManager.appOpenSplash having been assigned, since the !! throws otherwise.
        if (showAd && ADManager.appIsReady) {
            ADManager.appOpenSplash!!.show(SplashScreen.splashAdLayout)
        }
    }

    override fun onStart() {
        beginLoadTime = System.currentTimeMillis()
    }
}
