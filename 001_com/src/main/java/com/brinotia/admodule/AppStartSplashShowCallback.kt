/*
 * Handles app-start splash display events by hiding the splash screen, sending tracking events
 * through ADPostUtils and reporting to ADManager.adCallBack. Click and skip send their own event
 * and then a close, a timeout sends only a close, and a show error sends only an error.
 */
package com.brinotia.admodule

import com.brinotia.admodule.splash.ISplash
import com.brinotia.admodule.splash.ISplashShowCallback
import com.brinotia.admodule.splash.SplashScreen

class AppStartSplashShowCallback(private val adPostUtils: ADPostUtils) : ISplashShowCallback {
    /**
     * Reset in onAdShow, so the times passed on click, skip and timeout run from when the ad
     * appeared.
     */
    var beginShowTime : Long = System.currentTimeMillis()

    override fun onAdClick(iSplash: ISplash?) {
        ADManager.adCallBack?.openSplashClick(beginShowTime)
        SplashScreen.hide()
        adPostUtils.sendAdClick()
        adPostUtils.sendAdClose()
    }

    override fun onAdShow() {
        beginShowTime = System.currentTimeMillis()
        adPostUtils.sendAdShow()
    }

    override fun onAdSkip() {
        ADManager.adCallBack?.openSplashSkip(beginShowTime)
        SplashScreen.hide()
        adPostUtils.sendAdSkip()
        adPostUtils.sendAdClose()
    }

    override fun onAdTimeOver() {
        ADManager.adCallBack?.openSplashTimeout(beginShowTime)
        SplashScreen.hide()
        adPostUtils.sendAdClose()
    }

    override fun onShowError(errCode: String?, errMsg: String?) {
        SplashScreen.hide()
        // A missing code or message is sent as an empty one.
        adPostUtils.sendAdError(errCode ?: "",errMsg ?: "")
    }
}
