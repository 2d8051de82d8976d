/*
 * Shows the launch screen as a white full-screen dialog and keeps it in mSplashDialog and
 * splashAdLayout so that ad code can find its views. show() records the activity in ADManager,
 * fires openSplashShow, and builds the dialog on the UI thread unless the activity is finishing.
 * hide() notifies the module and callback, then dismisses the dialog when it is safe. Reading
 * mSplashDialog before show's UI-thread block has run throws.
 */
package com.brinotia.admodule.splash

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import com.brinotia.admodule.ADManager
import com.brinotia.admodule.R
import com.brinotia.admodule.RNADModule
import kotlin.jvm.JvmStatic

internal object SplashScreen {
  @JvmStatic
  fun hide() {
    // These notifications run on the caller's thread, even if the dialog was never created.
    RNADModule.instance?.handleGetSplashAd()
    ADManager.adCallBack?.openSplashHide()
    if (ADManager.activity == null) {
      return
    }
    ADManager.activity.runOnUiThread {

      if (::mSplashDialog.isInitialized && mSplashDialog.isShowing) {
        val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          ADManager.activity.isDestroyed
        } else {
          false
        }
        if (ADManager.activity.isFinishing || isDestroyed) {
          // 如果Activity已经结束或者Destroy了，则不能dismiss该Dialog，否则会报错
          // 当Activity不是正常的方式退出时，能走到这里
        } else {
          mSplashDialog.dismiss()
        }
      }
    }
  }
  @JvmStatic
  fun show(activity: Activity) {
    // Stored here so that hide and SplashAdScreen can use the same activity later.
    ADManager.activity = activity;
    ADManager.adCallBack?.openSplashShow();
     activity.runOnUiThread {
      if (!activity.isFinishing) {
        mSplashDialog = Dialog(activity, R.style.SplashScreen_Fullscreen)
        mSplashDialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        mSplashDialog.window!!.addFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN)
        splashAdLayout = activity.layoutInflater.inflate(R.layout.launch_screen, null) as ViewGroup
        mSplashDialog.setContentView(splashAdLayout)
        //Make sure dialog is not cancelable
        mSplashDialog.setCancelable(false)
        if (!mSplashDialog.isShowing) {
          mSplashDialog.show()
        }
      }
    }
  }

  /**
   * SHMSplash reads this dialog's window to find the ad views inside launch_screen.
   */
  lateinit var mSplashDialog: Dialog
  lateinit var splashAdLayout: ViewGroup
}
