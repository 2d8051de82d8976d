/*
 * Serves JS bridge actions for mini-app and H5 pages: opening links in native apps, rebate link
 * conversion, reading and writing business parameters stored in the app's start params under
 * "triverOverParams", login state, click id lookup, url conversion and suite config lookup. Link
 * opening runs from tbJumpNative through an optional ad conversion on a worker thread
 * (ConvertTask) into openTarget. openTarget may first convert a mini-app url to H5 and then calls
 * executeApplink, whose result handler answers the bridge and may open a download page. tbRebate
 * instead runs AdConvertTask and returns the converted url to the page without opening anything.
 * Optional SDKs are checked by name before use, and many replies are sent later from asynchronous
 * callbacks.
 */
package com.alibaba.alibctriver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alibcad.AlibcAdSDK;
import com.alibaba.alibcapplink.AlibcAppLink;
import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcURLCheck;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.alibctriver.api.AlibcSuiteConfigExtenstion;
import com.alibaba.alibctriver.config.UrlPatterns;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.UserTrackConstant;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.triver.prefetch.mtop.c_2;
import com.alibaba.triver.utils.PageUtils;
import com.taobao.alimama.bc.api.AdSDK;
import com.taobao.alimama.bc.service.CommonService;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

public class AlibcBridgeExtension implements BridgeExtension {
    /**
     * Shared log tag, also used by AdConvertCallback and ConvertTaskCallback.
     */
    public static final String TAG = "AlibcBridgeExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * H5跳转至native交互链路
     *
     * @param page
     * @param url
     * @param linkKey         标识对应客户端类型：taobao, tmall等
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbJumpNative(@BindingNode(Page.class) Page page, @BindingParam(name = "url") String url,
                             @BindingParam(name = "linkKey") String linkKey, @BindingCallback BridgeCallback bridgeCallback) {
        AlibcLogger.i(TAG, "linkKey = " + linkKey + ", url = " + url);
        // The literal string "null" is rejected in the same way as an empty url.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The url of the current page. It is used only to find recoveryId when the target is not a
        // mini-app url.
        String sourceUrl = PageUtils.getPageUrl(page);
        boolean h5Miniapp = AlibcProtocolUtils.verifyMiniappUrl(url);
        String bizType = AlibcProtocolUtils.getBizType(url);
        Bundle bundle = getBizParams(page);
        Context context = getPageContext(page);
        // Stays empty when the page has no stored business params bundle; see resolveRecoveryId.
        String recoveryId = resolveRecoveryId(bundle, h5Miniapp, url, sourceUrl);

        // Only shop and detail targets go through ad conversion. Every other biz type is opened
        // directly with converted=false.
        if ("shop".equals(bizType) || "detail".equals(bizType)) {
            try {
                // The click id lookup inside can throw. That exception, and any thrown while the
                // task is queued, is caught below and answered as error -1.
                String formattedUrl = buildAdConvertUrl(h5Miniapp, url, bizType);
                if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                    // Conversion is asynchronous, so this method returns before the bridge is
                    // answered. ConvertTaskCallback later calls openTarget with either the
                    // converted url or the original one.
                    runAdConvertWithPage(bridgeCallback, h5Miniapp, bizType, formattedUrl, recoveryId, context, linkKey, page);
                } else {
                    // Without the ad SDK the original url is opened unconverted instead of
                    // failing.
                    openTarget(url, context, bridgeCallback, h5Miniapp, false, bizType, linkKey, page, recoveryId);
                }
            } catch (Exception e) {
                AlibcLogger.e(TAG, "found exception: " + e.getMessage());
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "found exception: " + e.getMessage()));
            }
        } else {
            openTarget(url, context, bridgeCallback, h5Miniapp, false, bizType, linkKey, page, recoveryId);
        }
    }

    /**
     * 该功能用于执行转链能力，实现返利功能
     *
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbRebate(@BindingNode(Page.class) Page page,
                         @BindingCallback BridgeCallback bridgeCallback) {
        // The rebate action converts the current page's own url, not a url passed as a parameter.
        String url = PageUtils.getPageUrl(page);
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        boolean h5Miniapp = AlibcProtocolUtils.verifyMiniappUrl(url);
        String bizType = AlibcProtocolUtils.getBizType(url);
        Bundle bundle = getBizParams(page);

        if ("detail".equals(bizType) || "shop".equals(bizType)) {
            try {
                // An empty sourceUrl means that for non-mini-app urls recoveryId can come only
                // from the bundle.
                String recoveryId = resolveRecoveryId(bundle, h5Miniapp, url, "");
                String clickId = resolveClickId(h5Miniapp, url);
                // The clickid parameter is added only to mini-app urls. H5 urls pass through
                // unchanged.
                String formattedUrl = attachClickId(h5Miniapp, clickId, url);
                if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                    // The reply comes from AdConvertCallback: either the converted url JSON or the
                    // fallback object.
                    runAdConvertTask(bridgeCallback, h5Miniapp, bizType, formattedUrl, recoveryId, clickId);
                } else {
                    // Unlike tbJumpNative, this action has no unconverted fallback. A missing ad
                    // SDK is reported as an error.
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "ad component not exist"));
                }
            } catch (Exception e) {
                AlibcLogger.e(TAG, "[BridgeExtension]url is invalid");
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, e.getMessage()));
            }
        } else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "url is not shop or detail"));
        }
    }

    /**
     * 该方法用于获取 bc_bizParams 通过 SDK API 数据
     *
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbGetBizParam(@BindingCallback BridgeCallback bridgeCallback,
                              @BindingNode(Page.class) Page page) {
        // Every bundle entry with a non-empty key and a non-null value is copied into the reply.
        // With no bundle the reply is an empty object.
        Bundle bundle = getBizParams(page);
        JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    Object value = bundle.get(key);
                    if (!TextUtils.isEmpty(key) && value != null) {
                        jsonObject.put(key, value);
                    }
                }
            }
        }
        bridgeCallback.sendBridgeResponse(new BridgeResponse(jsonObject));
    }

    /**
     * 该方法用于更新 bc_bizParams
     *
     * @param bridgeCallback
     * @param page
     * @param params 场景参数
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbSetBizParam(@BindingCallback final BridgeCallback bridgeCallback,
                              @BindingNode(Page.class) Page page,
                              @BindingParam(name = "params") Map<String, String> params) {
        // Only a null map is rejected. An empty map leaves the stored bundle unchanged and still
        // succeeds.
        if (params == null) {
            AlibcLogger.e(TAG, "params is empty");
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "params is empty"));
            return;
        }
        // New values are merged into the existing bundle, and same-named keys are overwritten.
        // Entries with an empty key or value are skipped, so they can never clear a stored value.
        Bundle bundle = getBizParams(page);
        if (bundle == null) {
            bundle = new Bundle();
        }
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }
        // Once stored under this key, the values are seen by getBizParams, tbGetBizParam,
        // resolveRecoveryId and by buildOpenParams for mini-app opens.
        page.getApp().getStartParams().putBundle("triverOverParams", bundle);
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /**
     * 唤起登录页
     *
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbLogin(@BindingCallback final BridgeCallback bridgeCallback) {
        if (AlibcSdkManager.getInstance().verifySdkExist("login_sdk")) {
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(code, msg));
                }

                @Override
                public void onSuccess(String session, String nick) {
                    JSONObject jsonObject = new JSONObject();
                    // The session value from the login callback is returned to the page under the
                    // "userId" key.
                    jsonObject.put("userId", session);
                    jsonObject.put("nick", nick);
                    bridgeCallback.sendBridgeResponse(new BridgeResponse(jsonObject));
                }
            });
        } else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "login sdk not exits"));
        }
    }

    /**
     * 退登
     *
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbLogout(@BindingCallback final BridgeCallback bridgeCallback) {
        if (AlibcSdkManager.getInstance().verifySdkExist("login_sdk")) {
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(code, msg));
                }

                @Override
                public void onSuccess(String session, String nick) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            });
        } else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "login sdk not exits"));
        }
    }

    /**
     * 是否登录
     *
     * @param bridgeCallback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void tbIsLogin(@BindingCallback final BridgeCallback bridgeCallback) {
        if (AlibcSdkManager.getInstance().verifySdkExist("login_sdk")) {
            boolean isLogin = AlibcLogin.getInstance().isLogin();
            JSONObject object = new JSONObject();
            object.put("isLogin", isLogin);
            bridgeCallback.sendBridgeResponse(new BridgeResponse(object));
        } else {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1, "login sdk not exits"));
        }
    }

    /**
     * 获取广告 clickId
     *
     * @param url
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void bcGetClickId(@BindingParam(name = "url") String url, @BindingCallback BridgeCallback callback) {
        // When the ad SDK is absent, clickId stays empty and the reply succeeds with an empty
        // value rather than an error.
        String clickId = "";
        try {
            if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                clickId = AdSDK.getService(CommonService.class).handleAdUrlForClickId(url);
            }
        } catch (Exception e) {
            AlibcLogger.e(TAG, "get clickId fail: " + e.getMessage());
            callback.sendBridgeResponse(new BridgeResponse.Error(-1, "get clickId exception"));
            return;
        }
        callback.sendBridgeResponse(BridgeResponse.newValue("clickId", clickId));
    }

    /**
     * 调用转链服务
     *
     * @param url
     * @param ext
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void bcConvertUrl(@BindingParam(name = "url") String url, @BindingParam(name = "params") Map<String, String> ext,
                             @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(url)) {
            AlibcLogger.e(TAG, "url is empty");
            callback.sendBridgeResponse(new BridgeResponse.Error(-1, "url is empty"));
            return;
        }
        // The result arrives asynchronously. On failure the SDK's code and message are only
        // logged, and the page gets a generic error -1.
        AlibcAdSDK.getInstance().commitTaokeInfo(url, ext, new CpsCommitCallback() {
            @Override
            public void onFail(String code, String msg) {
                AlibcLogger.e(TAG, "json parse exception: code = " + code + ", msg = " + msg);
                callback.sendBridgeResponse(new BridgeResponse.Error(-1, "convert service call fail"));
            }

            @Override
            public void onSuccess(MtopResponse response) {
                org.json.JSONObject data = response.getDataJsonObject();
                if (data != null) {
                    // String.valueOf turns a missing key into the string "null". Such fields are
                    // left out of the reply, so a response without url or ext yields an empty
                    // object.
                    String resultUrl = String.valueOf(data.opt("url"));
                    String resultExt = String.valueOf(data.opt("ext"));
                    JSONObject result = new JSONObject();
                    if (!TextUtils.isEmpty(resultUrl) && !"null".equals(resultUrl)) {
                        result.put("url", resultUrl);
                    }
                    if (!TextUtils.isEmpty(resultExt) && !"null".equals(resultExt)) {
                        result.put("ext", resultExt);
                    }
                    callback.sendBridgeResponse(new BridgeResponse(result));
                } else {
                    callback.sendBridgeResponse(new BridgeResponse(new JSONObject()));
                }
            }
        });
    }

    /**
     * open third app
     *
     * @param originalUrl
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void bcNavigateToOutside(@BindingNode(Page.class) Page page, @BindingParam(name = "url") String originalUrl,
                                    @BindingCallback final BridgeCallback callback) {
        Context context = getPageContext(page);
        // Registered navigators are tried in list order. The first one that returns true handles
        // the url, and the rest are not asked.
        for (AlibcNavigateCenter.IUrlNavigate iUrlNavigate : AlibcNavigateCenter.getNavigateUrlList()) {
            if (iUrlNavigate.openUrl(context, originalUrl)) {
                AlibcLogger.i(TAG, "url load by third app");
                callback.sendBridgeResponse(new BridgeResponse.NamedValue("info", "url load by third app"));
                return;
            }
        }
        AlibcLogger.i(TAG, "url load by default webview");
        // When no navigator accepts the url, it is loaded in an in-app h5 container using the page
        // context.
        AlibcContainerManager.loadUrl("h5", originalUrl, "thirdWebView", context);
    }

    /**
     * return page url
     *
     * @param page
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.SYNC)
    public void bcGetPageUrl(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        String url = PageUtils.getPageUrl(page);
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        callback.sendBridgeResponse(new BridgeResponse(jsonObject));
    }

    /**
     *
     * 通过 SDK API 设置的参数获取SuiteID 及 寻址地址
     *
     * @param app
     * @param apiContext
     * @param callback
     */
    @ActionFilter()
    @ThreadType(ExecutorType.NETWORK)
    public void getAlibcSuiteConfig(@BindingNode(App.class) final App app,
                                    @BindingApiContext final ApiContext apiContext,
                                    final @BindingCallback BridgeCallback callback){
        // Config is cached on the App, so after a first success every later call for the same app
        // is answered from memory with no network traffic.
        SuiteConfigHolder holder = app.getData(SuiteConfigHolder.class);
        if (holder != null){
            sendSuiteConfig(holder, callback);
            return;
        }

        // Three sources are tried in order: the suite config extension point, a prefetched result,
        // and then a live Mtop request. The first one that gives parseable JSON is cached and
        // sent. Any unexpected exception ends in the outer catch with error -1.
        try{
            AppModel appModel = app.getData(AppModel.class);
            // An app without an AppModel is looked up with an empty appId.
            String appId = appModel != null ? appModel.getAppId() : "";
            // 判断 ExtensionPoint 是否可以正常获取
            AlibcSuiteConfigExtenstion suiteConfigExtension = ExtensionPoint.as(AlibcSuiteConfigExtenstion.class).node(app).create();
            String suiteConfigJson = suiteConfigExtension.fetchSuiteConfig(app.getAppContext().getContext(), appId);
            if (!TextUtils.isEmpty(suiteConfigJson)){
                try{
                    // The config payload sits at data.data. If the outer "data" object is missing,
                    // the resulting exception is swallowed and the prefetch lookup runs next.
                    JSONObject jsonObject = JSON.parseObject(suiteConfigJson, Feature.OrderedField);
                    if (jsonObject != null){
                        holder = new SuiteConfigHolder(jsonObject.getJSONObject("data").getJSONObject("data"));
                        app.setData(SuiteConfigHolder.class, holder);
                        sendSuiteConfig(holder, callback);
                        return;
                    }
                }catch (Exception e){
                    // unparsable config, fall through to the prefetch lookup
                }
            }
            //fetchSuiteConfig无可用结果则继续走prefetch
            String configApi = AlibcConfigService.getInstance().getConfig().getMisc().getExtConfigApi();
            // The host of the configured API uri gives the Mtop API name, and its "version" query
            // parameter gives the API version. The same params are reused for the live request
            // below.
            Uri configUri = Uri.parse(configApi);
            SendMtopParams params = new SendMtopParams(appId, app.getStartParams());
            params.api = configUri.getHost();
            params.v = configUri.getQueryParameter("version");
            params.addData("hostAppId", app.getAppId());
            long start = System.currentTimeMillis();
            String mtopResult = c_2.a(params.api, params.v, params.getDataMap());
            // A non-empty prefetched result is parsed the same way, at data.data. A parse failure
            // falls through to the live request.
            if (!TextUtils.isEmpty(mtopResult)){
                try{
                    holder = new SuiteConfigHolder(JSON.parseObject(mtopResult, Feature.OrderedField).getJSONObject("data").getJSONObject("data"));
                    app.setData(SuiteConfigHolder.class, holder);
                    sendSuiteConfig(holder, callback);
                    // Cost runs from just before the prefetch lookup until the reply is sent. It
                    // is reported with status "hint".
                    long cost = System.currentTimeMillis() - start;
                    UserTrackParams.UTBuilder builder = new UserTrackParams.UTBuilder().setSuccess("1").setStatus("hint").setCostTime(String.valueOf(cost));
                    UserTrackParams userTrackParams = builder.build();
                    userTrackParams.getProps().put("appId", app.getAppId());
                    UserTrackUtils.sendUserTrack(UserTrackConstant.E_SUITE_CONFIG_PREFETCH, userTrackParams.getProps());
                    return;
                }catch (Exception e){
                    // unusable prefetch result, fall through to the request
                }
            }
            // prefetch miss, request the config
            long cost = System.currentTimeMillis() - start;
            UserTrackParams.UTBuilder builder = new UserTrackParams.UTBuilder().setSuccess("1").setStatus("miss").setCostTime(String.valueOf(cost));
            UserTrackParams userTrackParams = builder.build();
            userTrackParams.getProps().put("appId", app.getAppId());
            UserTrackUtils.sendUserTrack(UserTrackConstant.E_SUITE_CONFIG_PREFETCH, userTrackParams.getProps());

            // Without an Mtop proxy the call is answered with NOT_FOUND.
            IMtopProxy proxy = RVProxy.get(IMtopProxy.class);
            if (proxy != null){
                proxy.requestInnerAsync(params, new IMtopProxy.Callback() {
                    @Override
                    public void onResult(SendMtopResponse mtopResponse) {
                        // A successful call with non-empty data returns inside this branch. Only a
                        // failed call or empty data reaches the errorMsg reply at the end.
                        if (mtopResponse.success){
                            if (mtopResponse.data != null && mtopResponse.data.length > 0){
                                String jsonStr = new String(mtopResponse.data, Charset.forName("UTF-8"));
                                if (!TextUtils.isEmpty(jsonStr)){
                                    try{
                                        JSONObject jsonObject = JSON.parseObject(jsonStr, Feature.OrderedField);
                                        SuiteConfigHolder holder = new SuiteConfigHolder(jsonObject.getJSONObject("data").getJSONObject("data"));
                                        // Caching the parsed config here lets later calls take the
                                        // early return at the top.
                                        app.setData(SuiteConfigHolder.class, holder);
                                        sendSuiteConfig(holder, callback);
                                    } catch (Exception e){
                                        callback.sendBridgeResponse(BridgeResponse.newError(-1, e.getMessage()));
                                    }
                                }
                                return;
                            }
                        }
                        callback.sendBridgeResponse(BridgeResponse.newError(-1, mtopResponse.errorMsg));
                    }
                });
                // The reply is sent later by the asynchronous callback.
                return;
            }else {
                callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            }

        }catch (Exception e){
            RVLogger.e(TAG, "getSuiteConfig error", e);
            callback.sendBridgeResponse(BridgeResponse.newError(-1, "getSuiteConfig error"));

        }
    }

    /**
     * 打开目标链接
     *
     * @param converted      是否经过了转链
     * @param originalUrl
     * @param linkKey
     */
    final void openTarget(String originalUrl, Context context, BridgeCallback bridgeCallback,
                             boolean isMiniApp, boolean converted, String bizType, String linkKey, Page page, String recoveryId) {
        // The params are built once, because the direct path and the mini-app-to-H5 path both pass
        // the same map to executeApplink.
        Map<String, Object> params = buildOpenParams(bizType, isMiniApp, linkKey, page, recoveryId);
        //原始url是否是淘客链接
        boolean isTkUrl = AlibcURLCheck.regular.check(UrlPatterns.TK_URL_PATTERNS, originalUrl);
        // The type depends on whether the url was already converted and whether it is a mini-app
        // url. It is used only for user-track reporting in handleApplinkResult.
        String type = AlibcProtocolUtils.getApplinkType(converted, isMiniApp);
        //TK链接直接走applink
        if (isTkUrl) {
            executeApplink(bridgeCallback, context, params, originalUrl, type);
        } else {
            // Only mini-app urls that were not converted yet go through convertUrl. Converted urls
            // and non-mini-app urls go straight to the app link.
            if (isMiniApp && !converted) {
                //如果是miniApp，先转h5 + 兜底方案
                long startTime = System.currentTimeMillis();
                AlibcProtocolUtils.convertUrl(originalUrl, new NetworkRequestListener() {
                    @Override
                    public void onSuccess(int requestId, NetworkResponse response) {
                        if (response != null) {
                            long cost = System.currentTimeMillis() - startTime;
                            UserTrackParams userTrackParams = new UserTrackParams.UTBuilder().setSuccess("1")
                                    .setCostTime(String.valueOf(cost)).build();
                            UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_MINIAPP_TO_H5, userTrackParams.getProps());

                            Map<String, Object> data = response.data;
                            if (data != null) {
                                // The H5 url is taken from the "result" entry of the response
                                // data.
                                String url = String.valueOf(data.get("result"));
                                AlibcLogger.i(TAG, "convert h5 url: " + url);
                                executeApplink(bridgeCallback, context, params, url, type);
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, NetworkResponse error) {
                        AlibcLogger.e(TAG, "covert h5 fail: code = " + error.errorCode + ", msg = " + error.errorMsg);
                        long cost = System.currentTimeMillis() - startTime;
                        UserTrackParams userTrackParams = new UserTrackParams.UTBuilder().setSuccess("0")
                                .setErrCode(error.errorCode).setErrMsg(error.errorMsg).setCostTime(String.valueOf(cost)).build();
                        UserTrackUtils.sendUserTrack(UserTrackConstant.E_CONVERT_MINIAPP_TO_H5, userTrackParams.getProps());

                        //兜底miniApp转h5失败，直接走miniApp原始链接
                        executeApplink(bridgeCallback, context, params, originalUrl, type);
                    }
                });
            } else {
                //直接走applink
                executeApplink(bridgeCallback, context, params, originalUrl, type);
            }
        }
    }

    private Map<String, Object> buildOpenParams(String bizType, boolean isMiniApp, String linkKey, Page page, String recoveryId) {
        Map<String, Object> params = new HashMap<>();
        // For mini-app opens the params come from the page's stored business params, so page must
        // be non-null here. For other opens they come from the global trade context's show and
        // taoke params.
        if (isMiniApp) {
            Bundle bundle = page.getApp().getStartParams().getBundle("triverOverParams");
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                if (keySet != null && keySet.size() > 0) {
                    for (String key : keySet) {
                        Object value = bundle.get(key);
                        if (!TextUtils.isEmpty(key) && value != null) {
                            params.put(key, value);
                        }
                    }
                }
            }
        } else {
            AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
            params = AlibcProtocolUtils.obj2Map(tradeContext.showParams, tradeContext.taokeParams, bizType, false, null);
        }

        // These two keys are always written last. They override any same-named keys from the
        // bundle or the trade context.
        params.put("clientType", linkKey);
        params.put("recoveryId", recoveryId);
        return params;
    }

    /**
     * 执行唤端
     *
     * @param callback
     * @param context
     * @param params
     * @param url
     * @param type
     */
    private void executeApplink(final BridgeCallback callback, final Context context, final Map<String, Object> params,
                        final String url, final String type) {
        // The applink SDK must be present. Otherwise the page gets error -1 and nothing is opened.
        if (AlibcSdkManager.getInstance().verifySdkExist("applink_sdk")) {
            AlibcAppLink.getInstance().openUrl(context, url, params, new AppLinkOpenCallback() {
                @Override
                public void getLinkUrl(boolean getUrlSuccess, String targetClient, String data, int code) {
                    // The bridge is answered first, and the trace log is sent afterwards with the
                    // url, params and outcome.
                    handleApplinkResult(getUrlSuccess, callback, code, targetClient, context, type);

                    Map<String, Object> logMap = new HashMap<>();
                    logMap.put("【方法名】", "AlibcBridgeExtension@executeApplink");
                    String traceMsg = "url: " + url + "\nparams: " + JSON.toJSONString(params);
                    logMap.put("【入参】", traceMsg);
                    traceMsg = "targetClient: " + targetClient + "\n" + "code: " + code + "\n" + "msg: " + (getUrlSuccess ? "唤端成功" : "唤端失败");
                    logMap.put("【返回】", traceMsg);
                    AlibcProtocolUtils.sendTraceLog(getUrlSuccess, "baichuan", getUrlSuccess ? "BRIDGE_EXTENSION@EXECUTE_APPLINK_SUCCESS" : "BRIDGE_EXTENSION@EXECUTE_APPLINK_FAIL",
                            "BC_API_CALL", "执行唤端", logMap);
                }

                @Override
                public void supportFail(String code, String msg) {
                    // An unsupported open is answered with error -1 and the SDK's message. The
                    // code is only logged.
                    logCodeMsg(code, msg);
                    callback.sendBridgeResponse(new BridgeResponse.Error(-1, msg));
                }
            });
        } else {
            AlibcLogger.i(TAG, "applink sdk not exist");
            callback.sendBridgeResponse(new BridgeResponse.Error(-1, "applink sdk not exist"));
        }
    }

    private void handleApplinkResult(boolean getUrlSuccess, final BridgeCallback bridgeCallback, int code,
                                     String targetClient, Context context, String type) {
        //上报UT
        UserTrackUtils.sendApplinkUserTrack(null, getUrlSuccess, code, type, -1);

        if (getUrlSuccess) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            AlibcLogger.e(TAG, "launch app fail: code = " + code);
            // The error reply keeps the SDK's code. Then, for two known targetClient values, a
            // download page is opened. Any other client gets only the error.
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(code, "唤端失败"));
            //打开默认下载页面
            if ("taobao".equals(targetClient)) {
                // loadUrl is called here without a context argument, so the page context is put on
                // the shared trade context first.
                AlibcTradeContext.getInstance().context = context;
                AlibcContainerManager.loadUrl("h5", "https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false");
            } else if ("tmall".equals(targetClient)) {
                AlibcTradeContext.getInstance().context = context;
                AlibcContainerManager.loadUrl("h5", "https://pages.tmall.com/wow/mit/act/download");
            }
        }
    }

    /**
     * 合成新 url
     *
     * @param miniappType
     * @param originalUrl
     * @param bizType
     * @return
     * @throws Exception
     */
    private String buildAdConvertUrl(boolean miniappType, String originalUrl, String bizType) throws Exception {
        // resolveClickId returns an empty string for non-mini-app urls. So only mini-app urls can
        // get a clickid parameter, and H5 urls instead go through the shop id rewrite.
        String clickId = resolveClickId(miniappType, originalUrl);
        Map<String, String> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(clickId)) {
            params.put("clickid", clickId);
        }
        if (miniappType) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("shop", bizType);
            // The clickid parameter, if any, and an ext map holding bizType under "shop" are
            // merged into the mini-app url.
            originalUrl = AlibcProtocolUtils.reAssembleUrl(originalUrl, params, true, ext);
        } else {
            originalUrl = replaceShopId(originalUrl, bizType);
        }
        return originalUrl;
    }

    private String attachClickId(boolean miniappType, String clickId, String originalUrl) throws Exception {
        // With an empty clickId the url comes back unchanged. For non-mini-app urls it is also
        // unchanged, and the click id is only logged.
        if (!TextUtils.isEmpty(clickId)) {
            AlibcLogger.i(TAG, "clickid = " + clickId);
            Map<String, String> params = new HashMap<>(16);
            params.put("clickid", clickId);
            if (miniappType) {
                originalUrl = AlibcProtocolUtils.reAssembleUrl(originalUrl, params, false, null);
            }
        }
        return originalUrl;
    }

    private String replaceShopId(String originalUrl, String bizType) {
        // The rewrite applies only to shop urls when the trade context has biz params. The first
        // "shop_id=<digits>" is replaced by "user_id=<sellerId>". For example,
        // "...?shop_id=123&x=1" with seller id 456 becomes "...?user_id=456&x=1". If shop_id is
        // not followed by digits, replaceFirst changes nothing.
        if ("shop".equals(bizType)) {
            AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
            AlibcBizParams bizParams = tradeContext.bizParams;
            if (bizParams != null) {
                String sellerId = bizParams.getSellerId();
                if (originalUrl.contains("shop_id")) {
                    originalUrl = originalUrl.replaceFirst("shop_id=\\d+", "user_id=" + sellerId);
                }
            }
        }
        return originalUrl;
    }

    private String resolveClickId(boolean miniappType, String originalUrl) throws Exception {
        String clickId = "";
        // The click id is looked up only for mini-app urls and only when the ad SDK exists.
        // Exceptions from the lookup propagate to the caller's catch.
        if (miniappType) {
            if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                clickId = AlibcAdSDK.getInstance().handleAdUrl(originalUrl);
            }
        }
        return clickId;
    }

    /**
     * @param originalUrl
     * @param linkKey
     * @param recoveryId
     * @param context
     * @param callback
     */
    private void runAdConvertWithPage(final BridgeCallback callback, final boolean miniappType, final String bizType,
                                      final String originalUrl, final String recoveryId, final Context context,
                                      final String linkKey, final Page page) {
        // The start time is taken before queueing, so the cost that ConvertTaskCallback logs
        // includes the time spent waiting in the executor.
        final long startTime = System.currentTimeMillis();
        ExecutorManager.getTaskExecutor(com.alibaba.baichuan.trade.common.executor.ExecutorType.NORMAL)
                .execute(new ConvertTask(this,miniappType,bizType,originalUrl,recoveryId,startTime,context,callback,linkKey,page));
    }

    private void runAdConvertTask(final BridgeCallback callback, final boolean miniappType, final String bizType,
                                  final String originalUrl, final String recoveryId, final String clickId) {
        // The rebate path uses AdConvertTask, whose callback replies with JSON instead of opening
        // the url.
        ExecutorManager.getTaskExecutor(com.alibaba.baichuan.trade.common.executor.ExecutorType.NORMAL)
                .execute(new AdConvertTask(this,miniappType,bizType,originalUrl,recoveryId,clickId,callback));
    }

    /**
     * Mutable record of one rebate conversion. parseUnionConvertResponse fills it, and
     * AdConvertCallback reads it for user track. success starts true and is cleared only when the
     * response had no usable url.
     */
    public class ConvertState {

        //集团业务统计的状态
        public String status;
        //转链后的url
        public String resultUrl;
        //转链前的url
        public String originalUrl;
        //转链是否成功
        public boolean success = true;

        public ConvertState(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getResultUrl() {
            return resultUrl;
        }

        public void setResultUrl(String resultUrl) {
            this.resultUrl = resultUrl;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    private void logCodeMsg(String code, String msg) {
        AlibcLogger.i(TAG, "code = " + code + ", msg = " + msg);
    }

    /**
     * Returns null if the page, its app, the start params or the stored bundle is missing.
     */
    private Bundle getBizParams(Page page) {
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                Bundle startParams = app.getStartParams();
                if (startParams != null) {
                    return startParams.getBundle("triverOverParams");
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string whenever no bundle exists, even if the url carries a recoveryId.
     * Mini-app urls are searched first and other urls fall back to sourceUrl. The bundle's own
     * value is used only when that lookup gives an empty result. For example, a mini-app url
     * without recoveryId and a bundle holding "r1" gives "r1".
     */
    private String resolveRecoveryId(Bundle bundle, boolean miniApp, String url, String sourceUrl) {
        String recoveryId = "";
        if (bundle != null) {
            if (miniApp) {
                recoveryId = AlibcProtocolUtils.parseTriverParam(url, "recoveryId");
            } else if (!TextUtils.isEmpty(sourceUrl)){
                recoveryId = AlibcProtocolUtils.parseTriverParam(sourceUrl, "recoveryId");
            }
            if (TextUtils.isEmpty(recoveryId)){
                recoveryId = Objects.toString(bundle.get("recoveryId"), "");
            }
        }
        return recoveryId;
    }

    /**
     * Returns null if the page, the app or the app context is missing.
     */
    private Context getPageContext(Page page){
        if (page != null){
            App app = page.getApp();
            if (app != null){
                AppContext appContext = app.getAppContext();
                if (appContext != null){
                    return appContext.getContext();
                }
            }
        }
        return null;
    }

    /**
     * A holder with null data is answered with an empty object. This happens, for example, when
     * the outer data object has no inner "data" key.
     */
    private void sendSuiteConfig(SuiteConfigHolder holder, BridgeCallback callback){
        if (holder != null && holder.data != null){
            callback.sendJSONResponse(holder.data);
        }else {
            callback.sendJSONResponse(new JSONObject());
        }
    }

    /**
     * 转链失败时的兜底方案
     * @param clickId
     * @param originalUrl
     * @return
     */
    final JSONObject buildConvertFallback(String clickId, String originalUrl){
        // ext is stored as a JSON string, not a nested object, which matches the string ext on the
        // success path. Its detailUrl is the original url.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("clickid", clickId);
        jsonObject.put("url", originalUrl);

        JSONObject ext = new JSONObject();
        ext.put("detailUrl", originalUrl);
        String extString = ext.toJSONString();

        jsonObject.put("ext", extString);

        AlibcLogger.i(TAG, "union convert fail: url = " + originalUrl + ", ext = " + extString);
        return jsonObject;
    }

    /**
     * Keys are read in the order url, ext, status, and JSONObject.get throws on a missing key. If
     * ext is missing, for example, url is kept while ext and the state's status stay unset.
     */
    JSONObject parseUnionConvertResponse(MtopResponse response, String clickId, ConvertState convertState) {
        String resultUrl = "", resultExt = "";
        org.json.JSONObject data = response.getDataJsonObject();
        if (data != null) {
            AlibcLogger.i(TAG, "union convert success: data = " + data.toString());
            try {
                resultUrl = String.valueOf(data.get("url"));
                resultExt = String.valueOf(data.get("ext"));
                convertState.setStatus(String.valueOf(data.get("status")));
            } catch (Exception e) {
                AlibcLogger.e(TAG, "解析json对象异常: " + e.getMessage());
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("clickid", clickId);
        // A missing url or the string "null" marks the conversion failed, and the original url is
        // returned in its place.
        if (TextUtils.isEmpty(resultUrl) || "null".equals(resultUrl)) {
            convertState.setSuccess(false);
            resultUrl = convertState.getOriginalUrl();
        }
        convertState.setResultUrl(resultUrl);
        jsonObject.put("url", resultUrl);
        // An empty ext is replaced with the same detailUrl JSON string that buildConvertFallback
        // builds.
        if (TextUtils.isEmpty(resultExt)) {
            JSONObject ext = new JSONObject();
            ext.put("detailUrl", convertState.getOriginalUrl());
            resultExt = ext.toJSONString();
        }

        jsonObject.put("ext", resultExt);

        AlibcLogger.i(TAG, "union convert success: url = " + resultUrl + ", ext = " + resultExt);
        return jsonObject;
    }

    /**
     * Stored on the App, with its class as the key, by getAlibcSuiteConfig. The private
     * constructor means only this extension creates holders.
     */
    public static class SuiteConfigHolder{
        public JSONObject data;

        private SuiteConfigHolder(JSONObject data){
            this.data = data;
        }
    }

}
