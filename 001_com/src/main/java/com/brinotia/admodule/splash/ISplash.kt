package com.brinotia.admodule.splash

import android.view.ViewGroup

/** A splash ad: loaded first, then shown in a container. */
interface ISplash {
  fun load()

  fun load(loadSuccessShowAd: Boolean, splashContainer: ViewGroup?)

  fun loadAndShow()

  fun show(splashContainer: ViewGroup)
}
