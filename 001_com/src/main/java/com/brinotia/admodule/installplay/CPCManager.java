/*
 * Bridges React Native calls to a rewarded CPC ad shown by the ad SDK. preloadInstallPlayAD stores
 * the request options as the shared static adSocketData and resolves at once. watchCPCAd then
 * opens the SDK's incentive screen for the stored code ID. registerCPCReceiver listens on the
 * local broadcast bus for the SDK's special-task broadcast and reports completion to RNADModule
 * with the stored position and transaction ID, so preload must come before both the watch call and
 * the broadcast.
 */
package com.brinotia.admodule.installplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.brinotia.admodule.ADCodeErrorUtils;
import com.brinotia.admodule.ADSocketData;
import com.brinotia.admodule.RNADModule;

import com.facebook.react.common.MapBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CPCManager {
    public static CPCManager cpcManager = new CPCManager();
    public static ADSocketData adSocketData;
    /** Set by the ad SDK's task page while it waits for the reward; showReward hands it the amount. */
    public static RewardCallback rewardCallback;
    private BroadcastReceiver receiver;

    public interface RewardCallback {
        void onSuccess(Bundle bundle);
    }

    public static  CPCManager getInstance(){
        return cpcManager;
    }

    /**
     * 预加载激励广告
     */
    public void preloadInstallPlayAD(final Activity activity, Map<String, Object> options, Promise promise){
        adSocketData = new ADSocketData(options);
        WritableMap map = Arguments.createMap();
        // expireTime is always 0, and the promise resolves whether or not the options held a code
        // ID; that check is left to watchCPCAd.
        map.putDouble("expireTime", 0);
        promise.resolve(map);
    }

    /**
     * 注册cpc广播监听器
     */
    public void registerCPCReceiver(final Context context){
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("com.elvenor.advlib.special_task")) {
                        Bundle bundle = intent.getExtras();
                        // Only broadcasts carrying an adslotid extra count as completion; its
                        // value is not compared with the preloaded slot.
                        if (bundle != null && bundle.get("adslotid") != null) {
                            Map<String, Object> data = MapBuilder.of("adPosition", adSocketData.adPosition, "transactionID", adSocketData.transactionID);
                            RNADModule.instance.handleQTTCPCTaskComplete(data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Unregisters after the first broadcast it receives, so registerCPCReceiver must
                // be called again before each ad to get another completion.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvenor.advlib.special_task");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 观看广告
     */
    public void watchCPCAd(final Activity activity, Map<String, Object> options, Promise promise){
        // Rejects when preload was never called or left codeID null.
        if(adSocketData == null || adSocketData.codeID == null){
            promise.reject(String.valueOf(ADCodeErrorUtils.SHM_PARAM_ERROR), "no code id preloaded");
            return;
        }
        // The code ID is Base64-encoded (DEFAULT adds a trailing newline and may emit + / =) and
        // then URL-encoded to fit the link; e.g. "abc" becomes "YWJj\n" and then "YWJj%0A".
        String encodedCodeId = Base64.encodeToString(adSocketData.codeID.getBytes(), Base64.DEFAULT);
        try {
            activity.startActivity(ADBrowser.getAiclkDpIntent(activity, "aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/" + URLEncoder.encode(encodedCodeId, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
        }
        // Resolves with the transaction ID as soon as the screen is launched; task completion
        // arrives separately through the broadcast receiver.
        promise.resolve(adSocketData.transactionID);
    }
}
