package com.brinotia.admodule.rewardvideo

import com.bykv.vk.openvk.TTVfSdk

/** Hands out the video ad SDK's ad manager. */
object TTAdManagerHolder {
  @JvmStatic
  fun get(): TTVfSdk.VfManager = TTVfSdk.getVfManager()
}
