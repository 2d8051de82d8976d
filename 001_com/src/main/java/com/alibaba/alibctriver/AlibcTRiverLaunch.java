/*
 * Routes navigation requests from the mini-app container out to external apps. downgrade logs why
 * the container fell back, then openLink picks one of three paths: tunion URLs go straight to
 * AlibcAppLink.openUrl, mini-app URLs are first converted to H5 by a network call, and others open
 * as given. Each applink result ends in onLinkResult, which reports it and on failure loads a
 * download page, while supportFail ends in onLinkFailed. openURL runs the interceptor and either
 * hands the URL to every registered navigator or sets a bit in the static BC_LINK_CODE, which
 * AlibcAppLink.openUrl reads later.
 */
package com.alibaba.alibctriver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alibcapplink.AlibcAppLink;
import com.alibaba.alibcprotocol.BCErrorEnum;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcURLCheck;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.manager.AlibcInterceptCenter;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.constants.AlibcCommonConstant;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.network.NetWorkUtils;
import com.alibaba.baichuan.trade.common.ut.UserTrackConstant;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.common.TRiverConstants;
import com.alibaba.triver.open.proxy.IRouterProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AlibcTRiverLaunch implements IRouterProxy {
    public final static String TAG = AlibcTRiverLaunch.class.getSimpleName();

    /**
     * showParams is built once from the shared trade context and the extra bundle, then reused by
     * whichever callback finally opens the link.
     */
    private void openLink(final String url, final boolean verifyMiniapp, final String bizType, final Context context, final Page page, final int linkCode) {
        AlibcTradeContext alibcTradeContext = AlibcTradeContext.getInstance();
        Bundle extraData = AlibcTRiver.getInstance().getExtraBundle();

        final Map<String, Object> showParams = AlibcProtocolUtils.obj2Map(alibcTradeContext.showParams,
                alibcTradeContext.taokeParams,
                bizType, verifyMiniapp, extraData);
        // 判断是否为淘系url
        if (AlibcURLCheck.regular.check(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
            AlibcAppLink.getInstance().openUrl(context, url, showParams, new AppLinkOpenCallback() {
                @Override
                public void getLinkUrl(boolean success, String linkUrl, String errorMsg, int errorCode) {
                    AlibcTRiverLaunch.this.onLinkResult(success, errorCode, linkUrl, context,linkCode);
                }

                @Override
                public void supportFail(String errorCode, String errorMsg) {
                    AlibcTRiverLaunch.this.onLinkFailed(errorCode, errorMsg);

                }
            });
        } else if (verifyMiniapp) {
            final long startTime = System.currentTimeMillis();
            AlibcProtocolUtils.convertUrl(url, new NetworkRequestListener() {
                @Override
                public void onError(int requestType, NetworkResponse response) {
                    long costTime = System.currentTimeMillis() - startTime;
                    // A failed conversion is tracked with success "0", then the fixed taobao home
                    // address is opened through applink instead of stopping.
                    AlibcLogger.e(TAG, "covert fail: code = " + response.errorCode + ", msg = " + response.errorMsg);
                    UserTrackParams utParams = new UserTrackParams.UTBuilder()
                            .setSuccess("0")
                            .setErrCode(response.errorCode)
                            .setErrMsg(response.errorMsg)
                            .setCostTime(String.valueOf(costTime))
                            .build();
                    UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_MINIAPP_TO_H5, utParams.getProps());
                    // 小程序转h5失败时用默认地址走applink
                    AlibcAppLink.getInstance().openUrl(context, "http://m.taobao.com", showParams, new AppLinkOpenCallback() {
                        @Override
                        public void getLinkUrl(boolean success, String linkUrl, String errorMsg, int errorCode) {
                            AlibcTRiverLaunch.this.onLinkResult(success, errorCode, linkUrl, context,linkCode);
                        }

                        @Override
                        public void supportFail(String errorCode, String errorMsg) {
                            AlibcTRiverLaunch.this.onLinkFailed(errorCode, errorMsg);

                        }
                    });
                }

                @Override
                public void onSuccess(int requestType, NetworkResponse response) {
                    // A null response or null data returns without tracking or opening anything.
                    if (response == null) {
                        return;
                    }
                    long costTime = System.currentTimeMillis() - startTime;
                    Map<String, Object> result = response.data;
                    if (null == result) {
                        return;
                    }
                    String convertedUrl = Objects.toString(result.get("result"), null);
                    AlibcLogger.i(TAG, "convert转换接口返回url: " + convertedUrl);
                    UserTrackParams utParams = new UserTrackParams.UTBuilder()
                            .setSuccess("1")
                            .setCostTime(String.valueOf(costTime))
                            .build();
                    // Tracked as success even when the converted URL is empty; in that case
                    // nothing opens and no callback fires.
                    UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_MINIAPP_TO_H5, utParams.getProps());
                    if (!TextUtils.isEmpty(convertedUrl)) {
                        AlibcAppLink.getInstance().openUrl(context, convertedUrl, showParams, new AppLinkOpenCallback() {
                            @Override
                            public void getLinkUrl(boolean success, String linkUrl, String errorMsg, int errorCode) {
                                AlibcTRiverLaunch.this.onLinkResult(success, errorCode, linkUrl, context,linkCode);

                            }

                            @Override
                            public void supportFail(String errorCode, String errorMsg) {
                                AlibcTRiverLaunch.this.onLinkFailed(errorCode, errorMsg);
                            }
                        });
                    }
                }

            });
        }else{
            // A URL that is neither tunion nor a mini-app is opened as given.
            AlibcAppLink.getInstance().openUrl(context, url, showParams, new AppLinkOpenCallback() {
                @Override
                public void getLinkUrl(boolean success, String linkUrl, String errorMsg, int errorCode) {
                    AlibcTRiverLaunch.this.onLinkResult(success, errorCode, linkUrl, context,linkCode);
                }

                @Override
                public void supportFail(String errorCode, String errorMsg) {
                    AlibcTRiverLaunch.this.onLinkFailed(errorCode, errorMsg);

                }
            });
        }
    }

    /**
     * Only decides which error log to write, then delegates to openLink with the same linkCode.
     */
    @Override
    public void downgrade(Context context, Page page, String source, int linkCode) {
        AlibcLogger.e(TAG, "down grade url: " + source);

        boolean verifyMiniapp = AlibcProtocolUtils.verifyMiniappUrl(source);

        String bizType = AlibcProtocolUtils.getBizType(source);

        // 4G环境且未开启4G下载，或UC内核下载失败时记录错误日志
        Map<String, String> utParam = new HashMap<>();
        utParam.put("url", source);
        // The checks are exclusive: on 4G with 4G download off only that reason is logged, and
        // linkCode 0 is logged as a kernel download failure only otherwise.
        if ("4g".equals(NetWorkUtils.getNetWorkType(context)) && !AlibcCommonConstant.OPEN_4G_DOWNLOAD) {
            AlibcLogger.errorLog("baichuan", "OPEN@UC_CORE_DOWNLOAD_FAIL", "BC_API_CALL", "4G环境且未开启4G下载", utParam);
        } else if (linkCode == 0) {
            AlibcLogger.errorLog("baichuan", "OPEN@UC_CORE_DOWNLOAD_FAIL", "BC_API_CALL", "UC内核下载失败", utParam);
        }
        openLink(source, verifyMiniapp, bizType, context, page,linkCode);


    }

    @Override
    public void openURL(Context context, Page page, String source, Bundle optionBundle, Bundle extraBundle) {
        // An empty source is logged and dropped before the interceptor runs.
        if (TextUtils.isEmpty(source)) {
            AlibcLogger.e(TAG, "navigateToOutside url is null");
            return;
        }
        // 拦截非法跳转
        if (!AlibcInterceptCenter.shouldInterceptToLaunch(source, optionBundle, "outside")) {
            // The URL goes to every registered navigator in list order; with none registered
            // nothing happens.
            for (AlibcNavigateCenter.IUrlNavigate navigate : AlibcNavigateCenter.getNavigateUrlList()) {
                navigate.openUrl(context, source);
            }
        } else {
            // Only ORs the interceptor bit into the static link code; bits already set stay set
            // and later travel as bcLinkCode in AlibcAppLink.openUrl.
            TRiverConstants.BC_LINK_CODE = TRiverConstants.BC_LINK_CODE | BCErrorEnum.PAGE_INTERCEPTOR_LAUNCH.getValue();
        }
    }

    @Override
    public void popToHome(Context context, Page page, Bundle bundle) {
        AlibcLogger.i(TAG, "pop to home");
    }

    /**
     * Sends the applink tracking event for both outcomes, then on failure opens a download page in
     * the H5 container.
     */
    final void onLinkResult(boolean success, int errorCode, String linkUrl, Context context,int linkCode) {
        UserTrackUtils.sendApplinkUserTrack(null, success, errorCode, "", linkCode);

        if (success) {
            AlibcLogger.i(TAG, "launch app success");
        } else {
            AlibcLogger.e(TAG, "launch app fail: code = " + errorCode);
            // 天猫降级到天猫下载页
            if ("tmall".equals(linkUrl)) {
                // A linkUrl of "tmall" selects the Tmall download page, and any other failure, a
                // null linkUrl included, uses the Taobao one; both branches write the context into
                // the shared trade context before loadUrl.
                AlibcTradeContext.getInstance().context = context;
                AlibcContainerManager.loadUrl("h5", "https://pages.tmall.com/wow/mit/act/download");
            } else {
                // 其他情况降级到手淘下载页
                AlibcTradeContext.getInstance().context = context;
                AlibcContainerManager.loadUrl("h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false");
            }
        }
    }
    /**
     * Only logs the supportFail code and message; no fallback page is opened.
     */
    final void onLinkFailed(String errorCode, String errorMsg) {
        AlibcLogger.i(TAG, "code = " + errorCode + ", msg = " + errorMsg);
    }
}
