/*
 * Exposes DrawAdView to React Native as "NativeDrawAdView" and forwards its props to the shared
 * NativeDrawAdUtil instance. The "source" prop stores the ad id and size, and "index" stores
 * adIndex. Only after both have arrived does realLoad start loading, then it resets both flags so
 * the next pair triggers again. "timeout" affects later requests, and the "reload" command
 * re-requests loadedIndex.
 */
package com.brinotia.admodule.drawvideo

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext

class NativeDrawAdViewManager : ViewGroupManager<DrawAdView>() {

  private var sourceCalled = false
  private var indexCalled = false

  override fun getName() = TAG

  override fun getCommandsMap(): Map<String, Int>? = MapBuilder.of("reload", COMMAND_RELOAD)

  /**
   * Registers each event as a direct event whose JavaScript prop name equals its key.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    val export = super.getExportedCustomDirectEventTypeConstants() ?: MapBuilder.newHashMap()

    export["onLoad"] = MapBuilder.of("registrationName", "onLoad")
    export["onEnd"] = MapBuilder.of("registrationName", "onEnd")
    export["onProgressData"] = MapBuilder.of("registrationName", "onProgressData")
    export["onStateChange"] = MapBuilder.of("registrationName", "onStateChange")
    export["onError"] = MapBuilder.of("registrationName", "onError")
    export["onTimeout"] = MapBuilder.of("registrationName", "onTimeout")
    export["onAdClick"] = MapBuilder.of("registrationName", "onAdClick")
    return export
  }

  override fun receiveCommand(root: DrawAdView, commandId: Int, args: ReadableArray?) {
    when (commandId) {
      // isReload true makes onRenderSuccess clear the view before adding the new ad.
      COMMAND_RELOAD -> NativeDrawAdUtil.instance.loadAd(true, false, NativeDrawAdUtil.loadedIndex)
    }
  }

  override fun createViewInstance(reactContext: ThemedReactContext) = DrawAdView(reactContext)

  /**
   * setSource 和 setIndex 两个调用都完成才调用
   */
  fun realLoad(drawAdView: DrawAdView?) {

    if (sourceCalled && indexCalled) {

      NativeDrawAdUtil.instance.realLoad(drawAdView, adIndex)

      // After a load, both props must arrive again before the next one starts.
      sourceCalled = false
      indexCalled = false
    }
  }

  @ReactProp(name = "index")
  fun setIndex(drawAdView: DrawAdView?, index: Int) {

    indexCalled = true
    adIndex = index
    realLoad(drawAdView)
  }

  @ReactProp(name = "source")
  fun setSource(drawAdView: DrawAdView?, data: ReadableMap?) {

    // A null source throws here because of the non-null assertion.
    NativeDrawAdUtil.instance.setPreloadData(data!!.toHashMap())
    sourceCalled = true
    realLoad(drawAdView)
  }

  @ReactProp(name = "timeout")
  fun setTimeout(drawAdView: DrawAdView?, time: Int) {
    NativeDrawAdUtil.instance.setTimeout(time)
  }

  companion object {
    const val COMMAND_RELOAD = 0
    const val TAG = "NativeDrawAdView"
    /**
     * Kept in the companion object, so every manager instance shares it.
     */
    var adIndex: Int = 0
  }
}
