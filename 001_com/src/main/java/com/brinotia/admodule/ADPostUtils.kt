package com.brinotia.admodule

/**
 * Reports what happens to one ad (show, click, skip, close, error) to JavaScript as the "sendAdEvent" event, with the
 * ad's platform, position, transaction and code ids.
 */
class ADPostUtils(private val adSocketData: ADSocketData) {
  /** The SHM code and message sendAdError() reports. */
  var errorCode: Int = 0
  var errorMsg: String = ""

  fun sendAdShow() = send("show")

  fun sendAdClick() = send("click")

  fun sendAdSkip() = send("skip")

  fun sendAdClose() = send("close")

  fun sendAdError() = sendAdError(errorCode.toString(), errorMsg)

  fun sendAdError(errCode: String, errMsg: String) = send("error", mapOf("errorCode" to errCode, "errorMsg" to errMsg))

  private fun send(event: String, extra: Map<String, Any> = emptyMap()) {
    val map = hashMapOf<String, Any>(
      "event" to event,
      "adPlatform" to (adSocketData.adPlatform ?: ""),
      "adPosition" to (adSocketData.adPosition ?: ""),
      "transactionID" to (adSocketData.transactionID ?: ""),
      "codeID" to (adSocketData.codeID ?: "")
    )
    map.putAll(extra)
    RNADModule.instance.handleSendEvent(map)
  }
}
