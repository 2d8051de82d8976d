/*
 * Sets up the mini-app plug-in once per process through a single shared instance. init stores the
 * application context for the trade code if none is stored yet, and creates and registers the
 * bridge extension the first time only. On every call it installs new router, config, env and
 * logger proxies and initializes applink.
 */
package com.alibaba.alibctriver;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.alibcapplink.AlibcAppLink;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.open.impl.EnvProxyImpl;
import com.alibaba.triver.open.proxy.IRouterProxy;

/**
 * The mini-app plug-in: init registers its bridge extension and its router, config, env and logger proxies with
 * the container, and starts applink. The extra bundle goes with every applink launch from a mini-app.
 */
public class AlibcTRiver {
    private static final AlibcTRiver INSTANCE = new AlibcTRiver();

    /**
     * One Bundle lasts for the process's life, and getExtraBundle returns this same object every
     * time, so a change made through one caller is seen by all.
     */
    private final Bundle extraBundle = new Bundle();
    private AlibcBridgeExtension bridgeExtension;

    private AlibcTRiver() {
    }

    public static AlibcTRiver getInstance() {
        return INSTANCE;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * Synchronized so that two threads calling init at once cannot both see bridgeExtension as
     * null and register the extension twice.
     */
    public synchronized void init(Context context) {
        // Keeps only the first application context, not an activity; a null argument, or a context
        // already stored, leaves the stored value unchanged.
        if (AlibcBaseTradeCommon.context == null && context != null) {
            AlibcBaseTradeCommon.context = context.getApplicationContext();
        }
        if (bridgeExtension == null) {
            bridgeExtension = new AlibcBridgeExtension();
            ExtensionPoint.register(bridgeExtension);
            bridgeExtension.onInitialized();
        }
        // These four proxies are set again on each init call, so new instances replace the ones
        // from an earlier call.
        RVProxy.set(IRouterProxy.class, new AlibcTRiverLaunch());
        RVProxy.set(IConfigProxy.class, new AliBcTriverConfigProxy());
        RVProxy.set(EnvProxyImpl.class, new AliBcTriverEnvProxy());
        RVProxy.set(RVLogger.Proxy.class, new AlibcTriverLogger());
        AlibcAppLink.getInstance().init();
    }
}
