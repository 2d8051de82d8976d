package com.brinotia.admodule.drawvideo

import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * The NativeDrawAdView: holds the rendered draw video ad and sends its events to JavaScript.
 */
class DrawAdView(private val reactContext: ThemedReactContext) : FrameLayout(reactContext) {

  /** React Native lays out only the views it knows; the ad view added here is measured and laid out by hand. */
  override fun requestLayout() {
    super.requestLayout()
    post {
      measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
      layout(left, top, right, bottom)
    }
  }

  fun onLoad() = send("onLoad", Arguments.createMap())

  fun onEnd() = send("onEnd", Arguments.createMap())

  fun onProgressData(current: Long, duration: Long) = send("onProgressData", Arguments.createMap().apply {
    putDouble("current", current.toDouble())
    putDouble("duration", duration.toDouble())
  })

  fun onStateChange(state: Int) = send("onStateChange", Arguments.createMap().apply { putInt("state", state) })

  fun onError(code: Int, msg: String) = send("onError", Arguments.createMap().apply {
    putInt("code", code)
    putString("msg", msg)
  })

  fun onTimeout() = send("onTimeout", Arguments.createMap())

  fun onAdClick() = send("onAdClick", Arguments.createMap())

  private fun send(event: String, data: WritableMap) {
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, event, data)
  }
}
