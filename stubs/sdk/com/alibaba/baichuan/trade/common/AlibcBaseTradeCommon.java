// Stand-in for the trade SDK's common settings (no registry serves it): the app context, app key and ttid the
// host sets, and the debug and error-log switches (debug off, error log on).
package com.alibaba.baichuan.trade.common;

import android.content.Context;

public final class AlibcBaseTradeCommon {
    public static Context context;
    public static String ttid;
    public static String appKey;
    public static boolean debug;
    public static boolean errorLog = true;

    private AlibcBaseTradeCommon() {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean printErrorLog() {
        return errorLog;
    }
}
