// Stand-in for the trade SDK's log writer (no registry serves it): it writes to the Android log.
package com.alibaba.baichuan.log;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void loge(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void logw(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
