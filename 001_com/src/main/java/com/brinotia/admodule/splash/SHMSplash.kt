/*
 * Shows a splash ad image, loaded with Fresco from adSocketData.image, inside the launch dialog
 * that SplashScreen creates. load() finds the ad views in that dialog's window and starts the
 * image request. The controller listener then marks success and reports onLoadSuccess. show()
 * hides the app image, reveals the skip view and wires the navigation click. Display starts in
 * whichever of the listener or show() runs once both the image has loaded and the app is ready.
 * load() must run after SplashScreen.show and before show(), because show() uses the lateinit
 * skipView.
 */
package com.brinotia.admodule.splash

import android.app.Activity
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.brinotia.admodule.ADCodeErrorUtils
import com.brinotia.admodule.ADManager
import com.brinotia.admodule.ADSocketData
import com.brinotia.admodule.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener

internal class SHMSplash(
  context: Activity,
  adSocketData: ADSocketData,
  iSplashShowCallback: ISplashShowCallback,
  iSplashLoadCallback: ISplashLoadCallback
): SkipBaseSplash(context, adSocketData, iSplashShowCallback, iSplashLoadCallback) {
  /**
   * Set only by the listener when a final image arrives with non-null info, and read by show() to
   * decide whether to start display right away.
   */
  private var imageLoadSuccess = false
  private lateinit var adLayoutStub: ViewStub
  private lateinit var simpleDraweeView: SimpleDraweeView
  private lateinit var skipView: TextView
  private val controllerListener: ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
      // A null imageInfo is ignored, so neither success nor error is reported for that call.
      if (imageInfo == null) {
        return;
      }
      imageLoadSuccess = true
      iSplashLoadCallback.onLoadSuccess(this@SHMSplash, false)
      // Display starts here only when ADManager.appIsReady is true and started is false; otherwise
      // show() starts it after seeing imageLoadSuccess.
      if (ADManager.appIsReady && !started) {
        startShowADandSkipView(skipView)
        iSplashShowCallback.onAdShow()
      }
    }

    override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {

    }

    // Every Fresco failure is reported with the SHM timeout code, whatever the cause.
    override fun onFailure(id: String, throwable: Throwable) {
      iSplashLoadCallback.onError(ADCodeErrorUtils.SHM_TIMEOUT_CODE_ERROR, "开屏图片加载超时")
    }
  }

  override fun load() {
    // With no launch dialog window, load returns without calling onStart.
    val window = SplashScreen.mSplashDialog.window ?: return
    adLayoutStub = window.findViewById(R.id.vs_ad_layout)!!
    // Making the stub visible inflates its layout, so tt_ad_view and skip_view can only be found
    // after this line.
    adLayoutStub.visibility = View.VISIBLE
    simpleDraweeView = window.findViewById(R.id.tt_ad_view)!!
    skipView = window.findViewById(R.id.skip_view)!!
    val uri = Uri.parse(adSocketData.image)
    // Auto-play lets animated images such as GIF or WebP run as soon as they are decoded.
    val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(uri).setAutoPlayAnimations(true).build()
    simpleDraweeView.controller = controller
    iSplashLoadCallback.onStart()
  }

  private fun showNavigateView(view: View, listener: View.OnClickListener) {
    // Falls back to a fixed prompt when subTitle is null or empty.
    val subTitle = if (!TextUtils.isEmpty(adSocketData.subTitle)) {
      adSocketData.subTitle
    } else "点击跳转详情页或者第三方活动"

    val uri = Uri.parse(
      "res://" + view.context.packageName + "/" + R.drawable.ad_nav
    )
    val draweeController: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().
      setUri(uri)
      .setAutoPlayAnimations(true)
      .build()

    val navigateIconView = view.findViewById<SimpleDraweeView>(R.id.sdv_navi)!!;
    navigateIconView.controller = draweeController;
    navigateIconView.setOnClickListener(listener)
    view.findViewById<TextView>(R.id.tv_navi)!!.text = subTitle
  }

  override fun load(loadSuccessShowAd: Boolean, splashContainer: ViewGroup?) {

  }

  /**
   * Only loads; display follows from the listener or a later show() call.
   */
  override fun loadAndShow() {
    load()
  }

  override fun show(splashContainer: ViewGroup) {
    if (SplashScreen.mSplashDialog.window == null) {
      iSplashShowCallback.onShowError("-1", "dialog is null")
    }
    val window = SplashScreen.mSplashDialog.window!!
    // Hides the static full-screen app image so the ad behind it becomes visible.
    window.findViewById<ImageView>(R.id.app_full_view)!!.visibility = View.GONE
    skipView.visibility = View.VISIBLE
    val listener = View.OnClickListener {
      adClicked = true
      iSplashShowCallback.onAdClick(this)
    }

    try {
      showNavigateView(splashContainer, listener)
      if (imageLoadSuccess) {
        startShowADandSkipView(skipView)
        iSplashShowCallback.onAdShow()
      }
    } catch (e: Exception) {
      iSplashShowCallback.onShowError("-1",
        "imageLoadSucess: ${imageLoadSuccess} " +
          "viewstub is inflated: ${splashContainer.findViewById<View>(R.id.vs_ad_layout) == null} " +
          "viewstub inner layout is inflated${splashContainer.findViewById<View>(R.id.tt_ad_view) != null}"
          + " exception: ${e}")
    }

  }
}
