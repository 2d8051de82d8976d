package com.brinotia.admodule

/**
 * The app's own ad error codes (SHM codes), which JavaScript receives whatever ad service failed.
 */
object ADCodeErrorUtils {
  const val SHM_UNKNOWN_ERROR = 9000
  const val SHM_PARAM_ERROR = 9001
  const val SHM_TIMEOUT_CODE_ERROR = 9002
  const val SHM_AD_EMPTY_LIST_ERROR = 9003
  const val SHM_VIEW_RENDER_ERROR = 9004
  const val SHM_VIDEO_PLAY_ERROR = 9005
  const val SHM_SHOW_ERROR = 9006

  /** Each ad service's own error codes (by adPlatform) and the SHM code each stands for. */
  private val platformCodes = mapOf(
    "1" to mapOf("40000" to SHM_PARAM_ERROR)
  )

  /**
   * An SHM code stays as it is; a code of the ad service named by adPlatform becomes its SHM code; any other code is
   * SHM_UNKNOWN_ERROR.
   */
  @JvmStatic
  fun getSHMCodeError(code: String, adPlatform: String?): Int {
    val shmCode = code.toIntOrNull()
    if (shmCode != null && shmCode in SHM_UNKNOWN_ERROR..SHM_SHOW_ERROR) {
      return shmCode
    }
    return platformCodes[adPlatform]?.get(code) ?: SHM_UNKNOWN_ERROR
  }
}
