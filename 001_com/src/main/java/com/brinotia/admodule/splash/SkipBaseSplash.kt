package com.brinotia.admodule.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brinotia.admodule.ADSocketData

/**
 * A splash ad with a skip view: once shown it counts SHOW_SECONDS down on the skip view ("跳过 N"); a tap on it skips
 * the ad, the end of the count is the ad's time over, unless the ad was clicked meanwhile. Either way the ad screen
 * closes.
 */
abstract class SkipBaseSplash(
  context: Activity,
  val adSocketData: ADSocketData,
  val iSplashShowCallback: ISplashShowCallback,
  val iSplashLoadCallback: ISplashLoadCallback
) : ISplash {
  var adClicked = false
  var started = false
    private set
  private var ended = false
  private val handler = Handler(Looper.getMainLooper())

  fun startShowADandSkipView(skipView: TextView) {
    if (started) {
      return
    }
    started = true
    skipView.visibility = View.VISIBLE
    skipView.setOnClickListener {
      if (!ended) {
        finish()
        iSplashShowCallback.onAdSkip()
      }
    }
    var secondsLeft = SHOW_SECONDS
    val tick = object : Runnable {
      override fun run() {
        if (secondsLeft == 0) {
          finish()
          if (!adClicked) iSplashShowCallback.onAdTimeOver()
          return
        }
        skipView.text = "跳过 $secondsLeft"
        secondsLeft--
        handler.postDelayed(this, 1000)
      }
    }
    tick.run()
  }

  private fun finish() {
    ended = true
    handler.removeCallbacksAndMessages(null)
    SplashAdScreen.hide()
  }

  companion object {
    const val SHOW_SECONDS = 5
  }
}
