/*
 * Loads draw-style express video ads through the TTVfNative SDK and shows them in a DrawAdView,
 * caching rendered views by feed index so that the next index can be loaded ahead of time.
 * getAdSource fills a sorted map of per-index sources. realLoad shows the cached view for an index
 * or requests one, then resetPreloadIndex picks the next uncached key, which setPreloadData and
 * loadAd fetch as a preload. setPreloadData must run before loadAd, because loadAd reads the ad id
 * and size it stores. preloadIndex, loadedIndex and firstPreload live in the companion object,
 * beside the single shared instance.
 */
package com.brinotia.admodule.drawvideo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot
import com.brinotia.admodule.ADCodeErrorUtils
import com.brinotia.admodule.ADManager
import com.brinotia.admodule.rewardvideo.TTAdManagerHolder
import java.util.HashMap
import java.util.TreeMap

class NativeDrawAdUtil {
  var mDrawAdView: DrawAdView? = null

  /**
   * Keys are feed indices, kept in ascending order by TreeMap so that resetPreloadIndex can step
   * from one index to the next; values are each entry's "source" map.
   */
  private val adSourceList = TreeMap<Int, HashMap<*, *>>()
  private lateinit var mTTAdNative: TTVfNative
  private var mAdid: String? = null
  /**
   * Holds rendered views for indices that were preloaded or rendered while no DrawAdView was set.
   */
  private val adBackCacheMap = HashMap<Int, View>(2)
  private var expressViewWidth: Float = 0f
  private var expressViewHeight: Float = 0f
  private var timeout: Int = 20

  init {
    initADSDK()
  }

  /**
   * Drops cached views for indices below the one being shown; with keys 2, 5 and 8 and index 5,
   * only 2 is removed. Removal goes through the iterator so the map is not modified mid-iteration.
   */
  private fun clearNativeExpressAd(index: Int) {
    val iterator = adBackCacheMap.iterator()
    while (iterator.hasNext()) {
      if (iterator.next().key < index) {
        iterator.remove()
      }
    }
  }

  private fun setSourceData(adlist: ArrayList<*>?) {
    adSourceList.clear()
    if (adlist == null)
      return
    for (sourceData in adlist) {
      if (sourceData is Map<*, *>) {
        // The cast needs "index" to be a Double; 3.0 becomes key 3.
        val index = sourceData["index"] as Double
        val source = sourceData["source"] as HashMap<*, *>
        adSourceList[index.toInt()] = source
      }
    }
  }

  @Synchronized
  fun addViewToDrawAdView(view: View) {
    // A view can have only one parent, so a cached view still attached elsewhere is detached
    // first; addView would otherwise throw IllegalStateException.
    if (view.parent != null && view.parent is ViewGroup) {
      (view.parent as ViewGroup).removeView(view)
    }
    mDrawAdView?.addView(view)
  }

  /**
   * With firstPreload true again, the next resetPreloadIndex call returns the smallest key.
   */
  fun clearCacheIndex() {
    preloadIndex = 0
    firstPreload = true
    adSourceList.clear()
    adBackCacheMap.clear()
  }

  fun getAdSource(activity: Activity?, data: Map<String, *>) {

    setSourceData(data["source"] as ArrayList<*>?)

    // Chooses the preload target relative to the index that realLoad last showed.
    if (resetPreloadIndex(loadedIndex)) {
      setPreloadData(adSourceList[preloadIndex])
      loadAd(false, true, preloadIndex);
    }
  }

  fun initADSDK() = let {
    mTTAdNative = TTAdManagerHolder.get().createVfNative(ADManager.context)
  }

  @Synchronized
  fun loadAd(isReload: Boolean, isPreload: Boolean, index: Int) {

    // Each request has its own timer of timeout seconds, and every callback below cancels it; if
    // none arrives in time, mDrawAdView.onTimeout is called.
    val util = TimeoutUtil(timeout.toLong(), HandleTimeout())

    util.startTimer()

    //step4:创建广告请求参数AdSlot
    val adSlot = VfSlot.Builder()
      .setCodeId(mAdid) //广告位id
      .setSupportDeepLink(true)
      .setAdCount(1) //请求广告数量为1条
      .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size
      .setImageAcceptedSize(640, 320)
      .build()

    //step5:请求广告，对请求回调的广告作渲染处理
    mTTAdNative.loadExpressDrawVf(adSlot, object : TTVfNative.NtExpressVfListener {

      override fun onError(code: Int, message: String) {
        val shmCodeError = ADCodeErrorUtils.getSHMCodeError("" + code, "1")
        // A failed preload is retried once, and the retry passes isReload true so it cannot retry
        // again.
        if (!isReload && isPreload) {
          loadAd(true, isPreload, index)
        }
        // Preload failures are never reported to the view, only failures of a display request.
        if (!isPreload) mDrawAdView?.onError(shmCodeError, "广告资源加载失败")
        util.cancelTimer()
      }

      override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>) {

        // An empty result is an error only for a display request; an empty preload result is
        // dropped silently.
        if (!isPreload && ads.isEmpty()) {
          mDrawAdView?.onError(ADCodeErrorUtils.SHM_AD_EMPTY_LIST_ERROR, "广告list获取异常")
          util.cancelTimer()
          return
        }

        util.cancelTimer()

        if (ads.isEmpty()) {
          return
        }

        val ad = ads[0]

        ad.setVideoListener(HandleVideoAdListener())

        ad.setCanInterruptVideoPlay(false)

        ad.setExpressInteractionListener(HandleExpressAdInteraction(isReload, isPreload, index))

        ad.render()

      }

    })
  }

  /**
   * Clears older cache entries first, then shows index from the cache or requests it as a display
   * load, and then may start a preload of the following index.
   */
  fun realLoad(drawAdView: DrawAdView?, index: Int) {

    clearNativeExpressAd(index)
    mDrawAdView = drawAdView

    if (adBackCacheMap[index] != null) {
      addViewToDrawAdView(adBackCacheMap[index]!!)
    } else {
      loadAd(false, false, index)
    }

    if (resetPreloadIndex(index)) {
      setPreloadData(adSourceList[preloadIndex])
      loadAd(false, true, preloadIndex)
    }

    // Stored for the reload command and for getAdSource.
    loadedIndex = index
  }

  /**
   * The first call returns the smallest key. Later calls return the key after loadingIndex, unless
   * that key is already cached. With keys 0, 3 and 6 and loadingIndex 3, the result is 6. When
   * loadingIndex is the last key or not a key at all, the loop finds nothing and the method
   * returns false.
   */
  fun resetPreloadIndex(loadingIndex: Int): Boolean {

    if (adSourceList.size == 0) {
      return false
    }

    if (firstPreload) {
      preloadIndex = adSourceList.keys.toTypedArray()[0]
      firstPreload = false
      return true
    }

    for (i in 0 until adSourceList.size - 1) {
      if (adSourceList.keys.toTypedArray()[i] == loadingIndex) {
        val index = adSourceList.keys.toTypedArray()[i + 1]
        if (!adBackCacheMap.containsKey(index)) {
          preloadIndex = index
          return true
        }
      }
    }
    return false
  }

  /**
   * The size is updated only when both "height" and "width" are present; otherwise the previous
   * size stays. A null map changes nothing.
   */
  fun setPreloadData(map: HashMap<*, *>?) {
    if (map != null) {
      mAdid = map["content"] as String?
      if (map["height"] != null && map["width"] != null) {
        expressViewHeight = (map["height"] as Double).toFloat()
        expressViewWidth = (map["width"] as Double).toFloat()
      }
    }
  }

  fun setTimeout(timeout: Int) {
    this.timeout = timeout
  }

  inner class HandleTimeout : TimeoutUtil.TimeoutCallback {
    override fun onTimeout() {
      mDrawAdView?.onTimeout()
    }
  }

  inner class HandleExpressAdInteraction constructor(
    private val isReload: Boolean,
    private val isPreload: Boolean,
    private val index: Int
  ) : TTNtExpressObject.NtInteractionListener {

    override fun onShow(view: View, type: Int) {

    }

    override fun onRenderSuccess(view: View, width: Float, height: Float) {

      // A reload replaces whatever the view currently shows; a preload's retry only fills the cache.
      if (isReload && !isPreload) {
        if (mDrawAdView?.childCount != 0) {
          mDrawAdView?.removeAllViews()
        }
      }

      // Preloaded views, and views rendered while no target view exists, are cached under their
      // index; all others go straight into the view.
      if (mDrawAdView == null || isPreload) {
        adBackCacheMap[index] = view
      } else {
        addViewToDrawAdView(view)
      }
    }

    override fun onRenderFail(view: View, msg: String, code: Int) {
      mDrawAdView?.onError(ADCodeErrorUtils.SHM_VIEW_RENDER_ERROR, "${code}_${msg}")
    }

    override fun onClicked(view: View, type: Int) {
      mDrawAdView?.onAdClick()
    }

    override fun onDismiss() {

    }
  }

  inner class HandleVideoAdListener : TTNtExpressObject.ExpressVideoListener {
    override fun onVideoLoad() {
    }

    override fun onVideoStartPlay() {
      mDrawAdView?.onLoad()
    }

    override fun onVideoPaused() {
      mDrawAdView?.onStateChange(STATE_PAUSE)
    }

    override fun onVideoComplete() {
      mDrawAdView?.onEnd()
    }

    override fun onVideoContinuePlay() {
      mDrawAdView?.onStateChange(STATE_CONTINUE_PLAY)
    }

    override fun onProgressUpdate(current: Long, duration: Long) {
      // Integer division truncates, so 15999 becomes 15.
      mDrawAdView?.onProgressData(current / 1000, duration / 1000)
    }

    override fun onVideoError(errorCode: Int, extraCode: Int) {
      mDrawAdView?.onError(ADCodeErrorUtils.SHM_VIDEO_PLAY_ERROR, "${errorCode}_播放错误")
    }

    override fun onClickRetry() {
    }
  }

  companion object {

    @JvmField
    var loadedIndex: Int = 0
    var preloadIndex: Int = 0
    var firstPreload = true
    const val STATE_PAUSE = 0
    const val STATE_CONTINUE_PLAY = 1

    /**
     * Creating this shared instance runs initADSDK, which reads ADManager.context at that moment.
     */
    @JvmStatic
    val instance: NativeDrawAdUtil = NativeDrawAdUtil()
  }
}
