/*
 * Supplies container environment values: userAgent, open4GDownload and appVersion are answered
 * here, and every other key goes to EnvProxyImpl.
 */
package com.alibaba.alibctriver;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.constants.AlibcCommonConstant;
import com.alibaba.triver.open.impl.EnvProxyImpl;

public class AliBcTriverEnvProxy extends EnvProxyImpl {

    public static final String APP_VERSION = "5.0.0.1";

    @Override
    public String getEnvValue(String key) {
        if (TextUtils.equals(key, "userAgent")) {
            return String.format("AliBaichuan(%s/%s)", AlibcBaseTradeCommon.ttid, APP_VERSION);
        } else if (TextUtils.equals(key, "open4GDownload")) {
            // Reports the SDK flag as "true" or "false".
            return String.valueOf(AlibcCommonConstant.OPEN_4G_DOWNLOAD);
        } else if (TextUtils.equals(key, "appVersion")) {
            return  APP_VERSION;
        }
        return super.getEnvValue(key);
    }
}
