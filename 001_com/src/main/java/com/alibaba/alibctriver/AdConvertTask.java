/*
 * Moves one tbRebate conversion request onto a worker thread and starts the ad utility's
 * conversion there. AdConvertCallback receives the result and reads this task's fields to build
 * the bridge reply.
 */
package com.alibaba.alibctriver;

import com.alibaba.alibcad.util.AlibcAdUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class AdConvertTask implements Runnable {

    public final boolean isMiniapp;
    public final String bizType;
    public final String url;
    public final String recoveryId;
    public final String clickId;
    public final BridgeCallback callback;
    /**
     * The extension is kept so the callback can reuse its reply builders (buildConvertFallback,
     * parseUnionConvertResponse) after the conversion finishes.
     */
    public final AlibcBridgeExtension extension;

    public AdConvertTask(AlibcBridgeExtension extension, boolean isMiniapp, String bizType, String url, String recoveryId,
                         String clickId, BridgeCallback callback){
        this.extension = extension;
        this.isMiniapp = isMiniapp;
        this.bizType = bizType;
        this.url = url;
        this.recoveryId = recoveryId;
        this.clickId = clickId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback holds this task, so the bridge callback and the request details are still
        // reachable when the asynchronous result arrives.
        AlibcAdUtils.executeConvert(isMiniapp, bizType, url, recoveryId, new AdConvertCallback(this));
    }
}
