// Stand-in for the mini-app container's logger (no registry serves the container): it writes through the
// RVLogger.Proxy the host sets with RVProxy.set, and drops the line when none is set.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.ariver.kernel.common.RVProxy;

public final class RVLogger {
    private RVLogger() {
    }

    public interface Proxy {
        void e(String tag, String msg, Throwable throwable);

        void w(String tag, String msg, Throwable throwable);

        void d(String tag, String msg);

        void debug(String tag, String msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Proxy proxy = RVProxy.get(Proxy.class);
        if (proxy != null) {
            proxy.e(tag, msg, throwable);
        }
    }
}
