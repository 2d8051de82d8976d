package com.brinotia.admodule.splash

/** How showing a splash ad goes: it ends by a click, a skip or its time running out. */
interface ISplashShowCallback {
  fun onAdShow()

  fun onAdClick(iSplash: ISplash?)

  fun onAdSkip()

  fun onAdTimeOver()

  fun onShowError(errCode: String?, errMsg: String?)
}
