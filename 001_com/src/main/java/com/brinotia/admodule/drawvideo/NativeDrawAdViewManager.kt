package com.brinotia.admodule.drawvideo

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import d.i.s.p.c_2
import d.i.s.z.s

class NativeDrawAdViewManager : ViewGroupManager<DrawAdView>() {

  /**
   * A load starts only after both the source and index props have arrived. Both flags are then
   * reset, so the next pair of props triggers another load.
   */
  private var sourceCalled = false
  private var indexCalled = false

  override fun getName() = TAG

  override fun getCommandsMap(): Map<String, Int>? = c_2.d("reload", COMMAND_RELOAD)

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    val export = super.getExportedCustomDirectEventTypeConstants() ?: c_2.b()

    export["onLoad"] = c_2.d("registrationName", "onLoad")
    export["onEnd"] = c_2.d("registrationName", "onEnd")
    export["onProgressData"] = c_2.d("registrationName", "onProgressData")
    export["onStateChange"] = c_2.d("registrationName", "onStateChange")
    export["onError"] = c_2.d("registrationName", "onError")
    export["onTimeout"] = c_2.d("registrationName", "onTimeout")
    export["onAdClick"] = c_2.d("registrationName", "onAdClick")
    return export
  }

  override fun receiveCommand(root: DrawAdView, commandId: Int, args: ReadableArray?) {
    when (commandId) {
      // Reloads the last slot passed to realLoad as a visible load. When it renders, the view's
      // existing children are removed.
      COMMAND_RELOAD -> NativeDrawAdUtil.instance.loadAd(true, false, NativeDrawAdUtil.loadedIndex)
    }
  }

  override fun createViewInstance(reactContext: s) = DrawAdView(reactContext)

  /**
   * setSource 和 setIndex 两个调用都完成才调用
   */
  fun realLoad(drawAdView: DrawAdView?) {

    if (sourceCalled && indexCalled) {

      NativeDrawAdUtil.instance.realLoad(drawAdView, adIndex)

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

    // Sets the ad id and size used by the next load. A null source throws here.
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
     * Shared by all instances of this manager.
     */
    var adIndex: Int = 0
  }
}
