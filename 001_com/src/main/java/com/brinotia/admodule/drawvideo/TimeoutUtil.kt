/*
 * One-shot timer that calls timeoutCallback.onTimeout on a Timer thread after timeout seconds
 * unless cancelTimer runs first. Both methods are synchronized.
 */
package com.brinotia.admodule.drawvideo

import java.util.Timer
import java.util.TimerTask

class TimeoutUtil(private val timeout: Long, val timeoutCallback: TimeoutCallback) {

  @Volatile
  private var timer: Timer? = null
  @Volatile
  private var task: TimerTask? = null

  @Synchronized
  fun cancelTimer() {
    // Setting the fields to null lets a later startTimer arm the timer again.
    task.let { task?.cancel();this.task = null }
    timer.let { timer?.cancel();this.timer = null }
  }

  @Synchronized
  fun startTimer() {
    // A second start while a timer is active is ignored, and a timeout of zero or less disables
    // the timer.
    if (timer != null || timeout <= 0) {
      return
    }
    timer = Timer()
    task = object : TimerTask() {
      override fun run() {
        timeoutCallback.onTimeout()
      }
    }

    if (timeout > 0 && timer != null && task != null) {
      // Converts seconds to milliseconds; 20 becomes 20000.
      timer?.schedule(task!!, timeout * 1000)
    }
  }

  interface TimeoutCallback {
    fun onTimeout()
  }
}
