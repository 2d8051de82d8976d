/*
 * Carries one tbJumpNative conversion request onto a worker thread, where the ad utility converts
 * the url. ConvertTaskCallback then reads this task's page, context, linkKey and recoveryId to
 * open either the converted url or the original one through the extension's openTarget. Unlike
 * AdConvertTask, it answers the bridge by launching a target rather than by returning JSON.
 */
package com.alibaba.alibctriver;

import android.content.Context;

import com.alibaba.alibcad.util.AlibcAdUtils;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class ConvertTask implements Runnable{

    public final boolean isMiniapp;
    public final String bizType;
    public final String url;
    public final String recoveryId;
    /**
     * The time when the task was queued. It is used only to log how long the conversion took.
     */
    public final long startTime;
    public final Page page;
    public final BridgeCallback callback;
    public final Context context;
    public final String linkKey;
    public final AlibcBridgeExtension extension;

    public ConvertTask(AlibcBridgeExtension extension, boolean isMiniApp, String bizType, String url, String recoveryId,
                       long startTime, Context context, BridgeCallback callback, String linkKey, Page page){
        this.extension = extension;
        this.isMiniapp = isMiniApp;
        this.bizType = bizType;
        this.url = url;
        this.recoveryId = recoveryId;
        this.startTime = startTime;
        this.page = page;
        this.callback = callback;
        this.context = context;
        this.linkKey = linkKey;
    }

    @Override
    public void run() {
        // The callback keeps this task so openTarget can be called later with the same request
        // details.
        AlibcAdUtils.executeConvert(isMiniapp, bizType, url, recoveryId, new ConvertTaskCallback(this));
    }
}
