// Stand-in for the app-launch SDK's settings (no registry serves it): which link keys it launches ("taobao",
// "tmall", or a web URL on their hosts). Of its settings only the log switch has an effect here: while it is on,
// the SDK logs each link-key answer. The ttid and the download fallback change nothing in the stand-in.
package com.alibaba.alibclinkpartner.linkpartner;

import android.net.Uri;
import android.util.Log;

import java.util.Locale;

public final class ALPTBLinkPartnerSDK {
    private static final String TAG = "ALPTBLinkPartnerSDK";
    private static boolean showLog;

    private ALPTBLinkPartnerSDK() {
    }

    public static void setDebugStatus(boolean isDebug, boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void setTTID(String value) {
    }

    public static void setSupportJumpFailedOpenTaobao(boolean value) {
    }

    public static boolean isSupportLinkKey(String linkKey) {
        boolean supported;
        if ("taobao".equals(linkKey) || "tmall".equals(linkKey)) {
            supported = true;
        } else {
            String host = linkKey == null ? null : Uri.parse(linkKey).getHost();
            supported = host != null && host.toLowerCase(Locale.ROOT).matches("(.+\\.)?(taobao|tmall)\\.com");
        }
        if (showLog) {
            Log.d(TAG, "link key " + linkKey + " supported: " + supported);
        }
        return supported;
    }
}
