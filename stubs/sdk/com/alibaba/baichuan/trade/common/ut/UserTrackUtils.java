// Stand-in for the trade SDK's tracking (no registry serves it): events go to the Android log only.
package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;

import java.util.Map;

public final class UserTrackUtils {
    private static final String TAG = "UserTrack";

    private UserTrackUtils() {
    }

    public static void sendUserTrack(String event, Map<String, String> props) {
        Log.i(TAG, event + " " + props);
    }

    public static void sendApplinkUserTrack(String page, boolean success, int code, String type, int linkCode) {
        Log.i(TAG, "applink success=" + success + " code=" + code + " type=" + type + " linkCode=" + linkCode);
    }
}
