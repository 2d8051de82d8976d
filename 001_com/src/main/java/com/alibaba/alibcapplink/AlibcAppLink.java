/*
 * Wraps the link-partner and smart-link SDKs so a URL can be handed off to an external shopping
 * app through one process-wide singleton. init runs once: it sets debug status and ttid, then
 * starts the SDK and records success in the initialized flag. openUrl checks that the applink
 * component is registered and adds a link code read by reflection to the caller's map. It then
 * passes the ALSLUri from buildAppLinkUri to the smart-link SDK, which merges show parameters,
 * shared track and taoke parameters, and an ID found by extractTargetId.
 */
package com.alibaba.alibcapplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibclinkpartner.linkpartner.ALPTBLinkPartnerSDK;
import com.alibaba.alibclinkpartner.linkpartner.b_2;
import com.alibaba.alibclinkpartner.smartlink.ALSLSmartLinkSDK;
import com.alibaba.alibclinkpartner.smartlink.callback.ALPSmartLinkCallback;
import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.security.AlibcSecurityGuard;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

public class AlibcAppLink {
    public static final String TAG = AlibcAppLink.class.getSimpleName();
    /**
     * Set to true only after a successful init; later init calls read it to return early.
     */
    public boolean initialized;

    private AlibcAppLink() {
    }

    /**
     * 静态内部类持有单例
     */
    public static final class AlibcAppLinkHolder {
        public static AlibcAppLink instance = new AlibcAppLink();

        public static AlibcAppLink getInstance() {
            return instance;
        }
    }

    public static AlibcAppLink getInstance() {
        return AlibcAppLinkHolder.getInstance();
    }

    /**
     * Outcome of init: result holds one of the three APPLINK_INIT codes, and only the two-argument
     * constructor fills errorCode and errorMessage.
     */
    public static class AlibcApplinkResult {
        public static final int APPLINK_INIT_SUCCESS = 0;
        public static final int APPLINK_INIT_FAIL = 1;
        public static final int APPLINK_INIT_AD = 2;

        public int result = APPLINK_INIT_FAIL;
        public int errorCode;
        public String errorMessage;

        public AlibcApplinkResult() {
        }

        public AlibcApplinkResult(int result) {
            this.result = result;
        }

        public AlibcApplinkResult(int errorCode, String errorMessage) {
            this.result = APPLINK_INIT_FAIL;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * AlibcAppLink初始化
     */
    public synchronized AlibcApplinkResult init() {
        // 保证幂等性
        if (initialized) {
            // A repeat call skips all SDK setup and reports APPLINK_INIT_AD (2), so a caller
            // comparing against APPLINK_INIT_SUCCESS will not see success on a second call.
            return new AlibcApplinkResult(AlibcApplinkResult.APPLINK_INIT_AD);
        }
        // 设置debug
        ALPTBLinkPartnerSDK.setDebugStatus(AlibcBaseTradeCommon.isDebug(), AlibcBaseTradeCommon.isDebug());
        // 设置ttid
        ALPTBLinkPartnerSDK.setTTID(AlibcBaseTradeCommon.ttid);

        int initResult = b_2.init(AlibcBaseTradeCommon.context, AlibcBaseTradeCommon.getAppKey());
        // Any code from 200 to 299 counts as success, e.g. 204 / 100 = 2. Only this branch sets
        // initialized, so a failed init can be tried again.
        if (2 == (initResult / 100)) {
            ALPTBLinkPartnerSDK.setSupportJumpFailedOpenTaobao(true);
            AlibcLogger.i(TAG, "appLink sdk init success");
            initialized = true;
            return new AlibcApplinkResult(AlibcApplinkResult.APPLINK_INIT_SUCCESS);
        } else if (301 == initResult) {
            return new AlibcApplinkResult(initResult, "application is null");
        }
        return new AlibcApplinkResult(AlibcApplinkResult.APPLINK_INIT_FAIL);

    }

    /**
     * 判断url是否支持applink
     */
    public static boolean isAppLinkSupported(String url) {
        return ALPTBLinkPartnerSDK.isSupportLinkKey(url);
    }

    public void openUrl(final Context context, final String url, final Map<String, Object> showParams, final AppLinkOpenCallback callback) {
        //判断是否注册了applink组件
        if (!AlibcSdkManager.getInstance().supportComponent("applink_component")) {
            // Without the registered component the callback gets supportFail with code 5200, and
            // the smart-link SDK is never called, so getLinkUrl never fires.
            callback.supportFail("5200", "applink component not support");
        }else{
            try {
                // The link code is read by reflection; if the class or field is absent, the
                // exception is logged and the URL still opens, just without bcLinkCode.
                Class<?> aClass=Class.forName("com.alibaba.triver.kit.api.common.TRiverConstants");
                Field  field= aClass.getField("BC_LINK_CODE");
                field.setAccessible(true);
              // BC_LINK_CODE is static, so the object passed to getInt is ignored.
              int code=  field.getInt(aClass);
              // Stored as a binary string in the caller's map, e.g. 5 becomes "101". This put must
              // happen before buildAppLinkUri below, which copies bcLinkCode into extraParam.
              showParams.put("bcLinkCode",Integer.toBinaryString(code));

            } catch (Exception e) {
                AlibcLogger.e(TAG,"reflect call exception: "+e.getMessage());
            }
            ALSLSmartLinkSDK.openUrl(context, buildAppLinkUri(url, showParams), new ALPSmartLinkCallback() {

                @Override
                public void getLinkUrl(boolean success, String linkUrl, String errorMsg, int errorCode) {
                    callback.getLinkUrl(success,linkUrl,errorMsg,errorCode);
                }
            });
        }


    }

    /**
     * 关闭debug模式
     */
    public void turnOffDebug() {
        ALPTBLinkPartnerSDK.setDebugStatus(false, false);
    }
    /**
     * 打开debug模式
     */

    public void turnOnDebug() {
        ALPTBLinkPartnerSDK.setDebugStatus(true, true);
    }

    /**
     * Every show parameter is read with String.valueOf, so a missing key yields the text "null"
     * rather than null.
     */
    public static ALSLUri buildAppLinkUri(String url, Map<String, Object> showParams) {
        ALSLUri alslUri = new ALSLUri();

        alslUri.backUrl = String.valueOf(showParams.get("backUrl"));
        alslUri.degradeH5Url = String.valueOf(showParams.get("degradeH5Url"));
        String degradeType = String.valueOf(showParams.get("degradeType"));
        // A degradeType other than H5, Download or NONE leaves the ALSLUri default untouched.
        if ("H5".equals(degradeType)) {
            alslUri.degradeType = ALSLUri.ALSLdegradeType.H5;
        } else if ("Download".equals(degradeType)) {
            alslUri.degradeType = ALSLUri.ALSLdegradeType.Download;
        } else if ("NONE".equals(degradeType)) {
            alslUri.degradeType = ALSLUri.ALSLdegradeType.NONE;
        }
        // The URI module is always "h5"; the module from showParams only chooses whether the
        // extracted ID goes under itemId, shopId or nowhere.
        alslUri.module = "h5";
        String module = String.valueOf(showParams.get("module"));
        String targetId = extractTargetId(url, module);
        if ("detail".equals(module)) {
            alslUri.extraParam.put("itemId", targetId);
        } else if ("shop".equals(module)) {
            alslUri.extraParam.put("shopId", targetId);
        }
        // Objects.toString with a null default keeps an absent bcLinkCode as null, so the empty
        // check skips it instead of sending "null".
        String bcLinkCode = Objects.toString(showParams.get("bcLinkCode"), null);
        if (!TextUtils.isEmpty(bcLinkCode)) {
            alslUri.extraParam.put("bcLinkCode",bcLinkCode);

        }


        // trackParams参数透传
        AlibcTradeContext alibcTradeContext = AlibcTradeContext.getInstance();
        if (null != alibcTradeContext) {
            Map<String, String> trackParams = alibcTradeContext.trackParams;
            if (null != trackParams) {
                // Entries with an empty key or value are dropped; the rest go into extraParam
                // before the taoke parameters are added.
                for (Map.Entry<String, String> entry : trackParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        alslUri.extraParam.put(key, value);
                    }
                }
            }
        }

        AlibcProtocolUtils.buildTaokeParams(AlibcTradeContext.getInstance().taokeParams, alslUri.extraParam);
        String clientType = String.valueOf(showParams.get("clientType"));
        // String.valueOf turns a missing clientType into "null", so that text is treated like
        // empty and the target falls back to taobao.
        if (TextUtils.isEmpty(clientType) || "null".equals(clientType)) {
            alslUri.target = "taobao";
        } else {
            alslUri.target = clientType;
        }

        alslUri.packageName = "com.taobao.taobao";
        alslUri.action = "com.taobao.open.intent.action.GETWAY";
        alslUri.url = url;
        alslUri.bcFlSrc = "bc_ultimate_android";
        return alslUri;
    }

    /**
     * Gives the item ID for module detail, the shop ID for module shop, and an empty string for
     * any other module, missing parameter or parse error; it never returns null.
     */
    public static String extractTargetId(String url, String module) {
        if ("detail".equals(module)) {
            try {
                // 先从URL中提取普通参数id
                Uri uri = Uri.parse(url);
                String targetId = uri == null ? "" : uri.getQueryParameter("id");

                // 若id不是纯数字，则视为加密id并解密
                if (!TextUtils.isEmpty(targetId)) {
                    // Only an all-digit id is used as is, e.g. id=123 gives "123"; any other value
                    // goes to the security guard, and its result is turned into a string.
                    if (!targetId.matches("^\\d+$")) {
                        targetId = String.valueOf(AlibcSecurityGuard.getInstance().analyseItemId(targetId));
                    }
                } else {
                    targetId = "";
                }

                // 确保返回值不为空
                return !TextUtils.isEmpty(targetId) ? targetId : "";
            } catch (Exception e) {
                AlibcLogger.e(TAG, "解析详情url异常: " + e.getMessage());
            }
        } else if ("shop".equals(module)) {
            try {
                Uri uri = Uri.parse(url);
                String targetId = uri == null ? "" : uri.getQueryParameter("shop_id");
                return !TextUtils.isEmpty(targetId) ? targetId : "";
            } catch (Exception e) {
                AlibcLogger.e(TAG, "解析店铺url异常: " + e.getMessage());
            }
        }
        return "";
    }
}
