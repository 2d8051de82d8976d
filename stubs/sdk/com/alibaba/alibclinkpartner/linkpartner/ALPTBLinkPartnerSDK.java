// Stand-in for the app-launch SDK's settings (no registry serves it): debug and log switches, ttid, and which
// link keys it launches ("taobao", "tmall", or a web URL on their hosts).
package com.alibaba.alibclinkpartner.linkpartner;

import android.net.Uri;

import java.util.Locale;

public final class ALPTBLinkPartnerSDK {
    private static boolean debug;
    private static boolean showLog;
    private static String ttid;
    private static boolean jumpFailedOpenTaobao;

    private ALPTBLinkPartnerSDK() {
    }

    public static void setDebugStatus(boolean isDebug, boolean isShowLog) {
        debug = isDebug;
        showLog = isShowLog;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setTTID(String value) {
        ttid = value;
    }

    public static void setSupportJumpFailedOpenTaobao(boolean value) {
        jumpFailedOpenTaobao = value;
    }

    public static boolean isSupportLinkKey(String linkKey) {
        if ("taobao".equals(linkKey) || "tmall".equals(linkKey)) {
            return true;
        }
        String host = linkKey == null ? null : Uri.parse(linkKey).getHost();
        return host != null && host.toLowerCase(Locale.ROOT).matches("(.+\\.)?(taobao|tmall)\\.com");
    }
}
