// Stand-in for the trade SDK's logger (no registry serves it): it writes to the Android log.
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

import java.util.Map;

public final class AlibcLogger {
    private AlibcLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorLog(String module, String point, String type, String msg, Map<String, String> params) {
        Log.e(module, point + " " + type + " " + msg + " " + params);
    }
}
