/*
 * Manages a separate transparent full-screen dialog that hosts a splash ad layout over
 * ADManager.activity. show() builds the dialog on the UI thread and inflates splash_ad. It passes
 * that layout to splash.show before the dialog appears. hide() dismisses the dialog later, but
 * only while the activity is still alive.
 */
package com.brinotia.admodule.splash

import android.app.Dialog
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import com.brinotia.admodule.ADManager
import com.brinotia.admodule.R
import kotlin.jvm.JvmStatic

internal object SplashAdScreen {
  private lateinit var mSplashAdDialog: Dialog
  @JvmStatic
  fun hide() {
    // Calling hide before any show has created the dialog does nothing.
    if (!::mSplashAdDialog.isInitialized) {
      return
    }
    ADManager.activity.runOnUiThread {

      if (mSplashAdDialog.isShowing) {
        // isDestroyed needs API 17, so on older versions the activity is treated as not destroyed.
        val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          ADManager.activity.isDestroyed
        } else {
          false
        }
        if (ADManager.activity.isFinishing || isDestroyed) {
          // 如果Activity已经结束或者Destroy了，则不能dismiss该Dialog，否则会报错
          // 当Activity不是正常的方式退出时，能走到这里
        } else {
          mSplashAdDialog.dismiss()
        }
      }
    }
  }

  @JvmStatic
  fun show(splash: ISplash) {
    val activity = ADManager.activity
    activity.runOnUiThread {
      if (!activity.isFinishing) {
        // Each show replaces the stored dialog, so hide can only reach the most recent one.
        mSplashAdDialog = Dialog(activity, R.style.SplashScreen_Fullscreen)
        mSplashAdDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mSplashAdDialog.window!!.addFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val view = activity.layoutInflater.inflate(R.layout.splash_ad, null) as ViewGroup
        mSplashAdDialog.setContentView(view)
        // The ad fills the inflated layout before the dialog is sized and shown.
        splash.show(view)
        mSplashAdDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mSplashAdDialog.setCancelable(false)
        if (!mSplashAdDialog.isShowing) {
          mSplashAdDialog.show()
        }
      }
    }
  }
}
