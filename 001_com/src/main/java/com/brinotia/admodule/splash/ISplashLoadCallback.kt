package com.brinotia.admodule.splash

/** How loading a splash ad goes. showAd asks the callback to show the ad now. */
interface ISplashLoadCallback {
  fun onStart()

  fun onLoadSuccess(splash: ISplash?, showAd: Boolean)

  fun onError(code: Int, msg: String)
}
