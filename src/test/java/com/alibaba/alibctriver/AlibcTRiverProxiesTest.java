/*
 * Checks the proxies the plug-in registers at init, each fetched through RVProxy.get: router,
 * config, env and logger. It also covers the AlibcAppLink singleton: init, support checks, openUrl
 * and link-URI building. Each test relies on MiniAppTestBase having reset BC_LINK_CODE, the
 * config, the AppLink initialized flag and the debug flag. Statics it changes beyond those (trade
 * context, track params, error-log switch) are put back in finally blocks or at the end of the
 * test.
 */
package com.alibaba.alibctriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.alibcapplink.AlibcAppLink;
import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.triver.kit.api.common.TRiverConstants;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.open.impl.EnvProxyImpl;
import com.alibaba.triver.open.proxy.IRouterProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlibcTRiverProxiesTest extends MiniAppTestBase {
    /**
     * Ends at "page=" so tests append either an encoded page path or a plain one.
     */
    private static final String MINIAPP = "https://m.example.com/?_ariver_appid=1&page=";

    /**
     * Fetched on every use, so it is whatever router init registered.
     */
    private IRouterProxy router() {
        return RVProxy.get(IRouterProxy.class);
    }

    @Test
    public void routerOpenURLOpensTheUrlInAnotherAppUnlessIntercepted() {
        installAppFor(context, "weixin");
        router().openURL(context, null, "weixin://dl", new Bundle(), null);
        assertEquals("weixin://dl", nextStarted());
        // No app takes https, and the javascript and empty URLs start nothing either; the single
        // null check after these three calls covers all of them.
        router().openURL(context, null, "https://example.com/", new Bundle(), null); // no app takes it
        router().openURL(context, null, "javascript:alert(1)", new Bundle(), null);
        router().openURL(context, null, "", new Bundle(), null);
        assertNull(nextStarted());
        // The calls leave the shared BC_LINK_CODE at 4, up from the 0 startPlugin sets.
        assertEquals(4, TRiverConstants.BC_LINK_CODE);
    }

    @Test
    public void routerDowngradeLaunchesTheWebPageOfAMiniApp() throws Exception {
        installTargetApp();
        router().downgrade(context, null, MINIAPP + Uri.encode("pages/detail/index?id=9"), 1);
        assertTrue(nextStarted().startsWith("https://item.taobao.com/item.htm?id=9&"));
        // a mini-app page with no web page launches the home page instead
        router().downgrade(context, null, MINIAPP + "pages/index", 1);
        assertTrue(nextStarted().startsWith("http://m.taobao.com?"));
        router().popToHome(context, null, null);
        // popToHome is checked only through the last line logged under AlibcTRiverLaunch.TAG.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AlibcTRiverLaunch.TAG);
        assertEquals("pop to home", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void routerDowngradeOpensTheDownloadPageWhenTheAppIsMissing() {
        // installTargetApp is not called here, so the launch cannot resolve and the download page
        // opens.
        router().downgrade(context, null, "https://detail.tmall.com/item.htm?id=5", 0);
        assertEquals("https://h5.m.taobao.com/bcec/downloadTaobao.html?appstore=false", nextStarted());
    }

    @Test
    public void configProxyServesTheMiniConfigGroups() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        // The config was reset to null, so the group is empty.
        assertTrue(config.getConfigsByGroup("triver").isEmpty());
        // miniConf is itself a JSON string inside misc, hence the double escaping.
        AlibcConfigService.getInstance().updateConfig("{\"misc\":{\"miniConf\":\"{\\\"triver\\\":{\\\"a\\\":1,\\\"b\\\":true}}\"}}");
        // Values keep their JSON types in the map; lookups by name answer their string form, or
        // the default when the group or name is missing.
        assertEquals("{a=1, b=true}", config.getConfigsByGroup("triver").toString());
        assertEquals("1", config.getConfigsByGroupAndName("triver", "a", "x"));
        assertEquals("x", config.getConfigsByGroupAndName("triver", "c", "x"));
        assertEquals("x", config.getConfigsByGroupAndName("other", "a", "x"));
    }

    @Test
    public void envProxyAnswersItsKeys() {
        EnvProxyImpl env = RVProxy.get(EnvProxyImpl.class);
        AlibcBaseTradeCommon.ttid = "t1";
        // The user agent is built from ttid and the version that appVersion also answers.
        assertEquals("AliBaichuan(t1/5.0.0.1)", env.getEnvValue("userAgent"));
        assertEquals("false", env.getEnvValue("open4GDownload"));
        assertEquals("5.0.0.1", env.getEnvValue("appVersion"));
        assertNull(env.getEnvValue("other"));
    }

    @Test
    public void loggerWritesErrorsAndDebugLinesByTheSwitches() {
        // With debug off, error lines are still written while d lines are not.
        RVLogger.e("T", "boom", null);
        RVLogger.Proxy logger = RVProxy.get(RVLogger.Proxy.class);
        logger.d("T", "hidden");
        AlibcBaseTradeCommon.debug = true;
        logger.debug("T", "shown");
        AlibcBaseTradeCommon.errorLog = false;
        logger.w("T", "dropped", null);
        // The error-log switch is turned back on because startPlugin does not reset it.
        AlibcBaseTradeCommon.errorLog = true;
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            lines.add(item.type + " " + item.msg);
        }
        // Only the error line and the debug line written after the switch was turned on remain.
        assertEquals("[" + Log.ERROR + " boom, " + Log.DEBUG + " shown]", lines.toString());
    }

    @Test
    public void appLinkInitOnceAndItsFailures() {
        AlibcBaseTradeCommon.appKey = "key";
        // A second init with the key still set answers APPLINK_INIT_AD rather than success.
        assertEquals(AlibcAppLink.AlibcApplinkResult.APPLINK_INIT_SUCCESS, AlibcAppLink.getInstance().init().result);
        assertEquals(AlibcAppLink.AlibcApplinkResult.APPLINK_INIT_AD, AlibcAppLink.getInstance().init().result);
        // Clearing initialized and the app key makes init fail with error code 0.
        AlibcAppLink.getInstance().initialized = false;
        AlibcBaseTradeCommon.appKey = null;
        AlibcAppLink.AlibcApplinkResult noKey = AlibcAppLink.getInstance().init();
        assertEquals(AlibcAppLink.AlibcApplinkResult.APPLINK_INIT_FAIL, noKey.result);
        assertEquals(0, noKey.errorCode);
        AlibcBaseTradeCommon.context = null;
        try {
            // With no context, init fails with its own message; the context is restored for later
            // code.
            assertEquals("application is null", AlibcAppLink.getInstance().init().errorMessage);
        } finally {
            AlibcBaseTradeCommon.context = context;
        }
        // Failed inits leave initialized false.
        assertFalse(AlibcAppLink.getInstance().initialized);
    }

    @Test
    public void appLinkSupportAndDebugSwitch() {
        // debug on: the link SDK logs its answers; off: it doesn't
        AlibcAppLink.getInstance().turnOnDebug();
        // Only this check is logged, because debug is turned off before the other two.
        assertTrue(AlibcAppLink.isAppLinkSupported("tmall"));
        AlibcAppLink.getInstance().turnOffDebug();
        assertTrue(AlibcAppLink.isAppLinkSupported("https://detail.tmall.com/item.htm?id=1"));
        assertFalse(AlibcAppLink.isAppLinkSupported("https://example.com/"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ALPTBLinkPartnerSDK");
        assertEquals(1, logs.size());
        assertEquals("link key tmall supported: true", logs.get(0).msg);
    }

    @Test
    public void appLinkOpenUrlLaunchesTheAppOrReportsTheFailure() throws Exception {
        List<String> results = new ArrayList<>();
        AppLinkOpenCallback callback = new AppLinkOpenCallback() {
            @Override
            public void getLinkUrl(boolean success, String target, String msg, int code) {
                results.add(success + " " + target + " " + code);
            }

            @Override
            public void supportFail(String code, String msg) {
                results.add(code);
            }
        };
        // BC_LINK_CODE is set to 5, yet the launched link carries bcLinkCode 101.
        TRiverConstants.BC_LINK_CODE = 5;
        Map<String, Object> params = new HashMap<>();
        params.put("module", "detail");
        // The first openUrl runs before the target app is registered and reports failure with code
        // 1; after installTargetApp the same call succeeds with code 0.
        AlibcAppLink.getInstance().openUrl(context, "https://item.taobao.com/item.htm?id=7", params, callback);
        installTargetApp();
        AlibcAppLink.getInstance().openUrl(context, "https://item.taobao.com/item.htm?id=7", params, callback);
        assertEquals("[false taobao 1, true taobao 0]", results.toString());
        Uri launched = Uri.parse(nextStarted());
        assertEquals("101", launched.getQueryParameter("bcLinkCode"));
        // itemId is taken from the id query parameter of the opened link.
        assertEquals("7", launched.getQueryParameter("itemId"));
    }

    @Test
    public void appLinkUriAndTargetIds() {
        Map<String, Object> show = new HashMap<>();
        // The degradeType string is mapped to the enum, module shop lifts shop_id into extraParam
        // as shopId, and clientType picks the target.
        show.put("degradeType", "Download");
        show.put("module", "shop");
        show.put("bcLinkCode", "1");
        show.put("clientType", "tmall");
        // The tracked bcLinkCode wins over the "1" passed in; trackParams belongs to a singleton,
        // so it is cleared in finally.
        AlibcTradeContext.getInstance().trackParams.put("bcLinkCode", "track");
        try {
            ALSLUri uri = AlibcAppLink.buildAppLinkUri("https://shop.m.taobao.com/s.htm?shop_id=42", show);
            assertEquals(ALSLUri.ALSLdegradeType.Download, uri.degradeType);
            assertEquals("42", uri.extraParam.get("shopId"));
            assertEquals("track", uri.extraParam.get("bcLinkCode"));
            assertEquals("tmall", uri.target);
        } finally {
            AlibcTradeContext.getInstance().trackParams.clear();
        }
        // With no clientType the target defaults to "taobao".
        assertEquals("taobao", AlibcAppLink.buildAppLinkUri("https://a/", new HashMap<>()).target);
        // The detail module answers the id only when it is all digits; "x1y" and any other module
        // give "".
        assertEquals("123", AlibcAppLink.extractTargetId("https://a/?id=123", "detail"));
        assertEquals("", AlibcAppLink.extractTargetId("https://a/?id=x1y", "detail"));
        assertEquals("", AlibcAppLink.extractTargetId("https://a/?id=123", "h5"));
    }
}
