package com.alibaba.alibctriver;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.baichuan.log.TLog;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;

/**
 * Routes Triver's logger to TLog. Error and warning output depends on printErrorLog, and both
 * debug methods depend on isDebug.
 */
public class AlibcTriverLogger implements RVLogger.Proxy {

    public static final boolean DEBUG_LOG_ENABLED = false;

    @Override
    public void e(String s, String s1, Throwable throwable) {
        if (AlibcBaseTradeCommon.printErrorLog()) {
            TLog.loge(s, s1, throwable);
        }
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        if (AlibcBaseTradeCommon.printErrorLog()) {
            TLog.logw(s, s1, throwable);
        }
    }

    @Override
    public void d(String s, String s1) {
        if (AlibcBaseTradeCommon.isDebug()) {
            TLog.logd(s, s1);
        }
    }

    @Override
    public void debug(String s, String s1) {
        if (AlibcBaseTradeCommon.isDebug()) {
            TLog.logd(s, s1);
        }
    }
}
