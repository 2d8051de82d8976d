/*
 * Forwards container log calls to TLog: errors and warnings only when the SDK's printErrorLog
 * switch is on, and the d and debug calls, which behave the same, only in debug mode.
 */
package com.alibaba.alibctriver;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.baichuan.log.TLog;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;

public class AlibcTriverLogger implements RVLogger.Proxy {

    public static final boolean DEBUG_LOG_ENABLED = false;

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        if (AlibcBaseTradeCommon.printErrorLog()) {
            TLog.loge(tag, msg, throwable);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        if (AlibcBaseTradeCommon.printErrorLog()) {
            TLog.logw(tag, msg, throwable);
        }
    }

    @Override
    public void d(String tag, String msg) {
        // d and debug share this isDebug gate, so turning debug off silences both.
        if (AlibcBaseTradeCommon.isDebug()) {
            TLog.logd(tag, msg);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (AlibcBaseTradeCommon.isDebug()) {
            TLog.logd(tag, msg);
        }
    }
}
