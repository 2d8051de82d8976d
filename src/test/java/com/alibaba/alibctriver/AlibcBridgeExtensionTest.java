/*
 * Drives the plug-in's JSAPI handlers the way the container does, through MiniAppTestBase. Each
 * test sends a named call with a JSON parameter string on a page whose URL it picks. It then
 * checks the answer and, for handlers that launch something, the data of the next started
 * activity. Login state, per-page biz params, config, registered extensions and proxies all live
 * in shared singletons. So calls within a test depend on order (set before get, login before
 * logout), and tests that install a proxy remove it again.
 */
package com.alibaba.alibctriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibctriver.api.AlibcSuiteConfigExtenstion;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AlibcBridgeExtensionTest extends MiniAppTestBase {
    /**
     * An item-detail link with id 123, used both as input and, URL-encoded, inside the expected
     * converted link.
     */
    private static final String ITEM = "https://item.taobao.com/item.htm?id=123";

    @Test
    public void tbJumpNativeConvertsTheItemLinkAndLaunchesTheApp() throws Exception {
        // Without a registered target app the launch fails, as tbJumpNativeFailures shows, and the
        // download page opens instead.
        installTargetApp();
        JSONObject answer = callOnce("tbJumpNative", page("https://page"), "{\"url\":\"" + ITEM + "\",\"linkKey\":\"taobao\"}");
        assertEquals(true, answer.get("success"));
        // The original link rides in the "e" query parameter; parsing it back proves it survived
        // encoding. bcLinkCode "0" is the value startPlugin gives BC_LINK_CODE.
        Uri launched = Uri.parse(nextStarted());
        assertEquals("s.click.taobao.com", launched.getHost());
        assertEquals(ITEM, Uri.parse(launched.getQueryParameter("e")).toString());
        assertEquals("0", launched.getQueryParameter("bcLinkCode"));
    }

    @Test
    public void tbJumpNativeLaunchesAMiniAppPageByItsWebPage() throws Exception {
        installTargetApp();
        // The page path is encoded so its own '?' and '=' stay inside the page value; its id=9
        // must turn up as the item id of the launched web link.
        String miniApp = "https://m.example.com/?_ariver_appid=1&page=" + Uri.encode("pages/detail/index?id=9");
        assertEquals(true, callOnce("tbJumpNative", page("https://page"), "{\"url\":\"" + miniApp + "\"}").get("success"));
        assertTrue(nextStarted().startsWith("https://item.taobao.com/item.htm?id=9&"));
    }

    @Test
    public void tbJumpNativeFailures() {
        // The literal string "null" as the url is refused with error 2.
        assertEquals(2, callOnce("tbJumpNative", page("https://page"), "{\"url\":\"null\"}").getIntValue("error"));
        // the app isn't installed: the launch fails and the client's download page opens
        JSONObject answer = callOnce("tbJumpNative", page("https://page"), "{\"url\":\"" + ITEM + "\",\"linkKey\":\"tmall\"}");
        // Error 1 is the launch failure; the opened download page is checked right after.
        assertEquals(1, answer.getIntValue("error"));
        assertEquals("https://pages.tmall.com/wow/mit/act/download", nextStarted());
    }

    @Test
    public void tbRebateAnswersTheCommissionLinkOfThePage() {
        // No parameters: tbRebate reads the URL of the page it was called on.
        JSONObject answer = callOnce("tbRebate", page(ITEM), "{}");
        assertEquals("https://s.click.taobao.com/t?e=" + Uri.encode(ITEM), answer.getString("url"));
        // clickid comes back as an empty string, not as a missing key.
        assertEquals("", answer.getString("clickid"));
    }

    @Test
    public void tbRebateFailures() {
        assertEquals("url is not shop or detail", callOnce("tbRebate", page("https://example.com/"), "{}").getString("errorMessage"));
        // A page with a null URL fails with error 2 instead of an error message.
        assertEquals(2, callOnce("tbRebate", page(null), "{}").getIntValue("error"));
        // a link the conversion refuses falls back to the original link
        JSONObject fallback = callOnce("tbRebate", page("item.htm?id=1"), "{}");
        assertEquals("item.htm?id=1", fallback.getString("url"));
        // ext is itself a JSON string, so it is parsed again to read detailUrl.
        assertEquals("item.htm?id=1", JSONObject.parseObject(fallback.getString("ext")).getString("detailUrl"));
    }

    @Test
    public void tbSetBizParamThenTbGetBizParam() {
        Page page = page("https://page");
        // A fresh page starts with no biz params, so the answer object is empty.
        assertEquals(0, callOnce("tbGetBizParam", page, "{}").size());
        assertEquals(true, callOnce("tbSetBizParam", page, "{\"params\":{\"pid\":\"mm_1\",\"empty\":\"\"}}").get("success"));
        // The key with an empty value was dropped when stored; only pid comes back.
        assertEquals("{\"pid\":\"mm_1\"}", callOnce("tbGetBizParam", page, "{}").toJSONString());
        assertEquals("params is empty", callOnce("tbSetBizParam", page, "{}").getString("errorMessage"));
    }

    @Test
    public void tbLoginTbIsLoginTbLogout() {
        // startPlugin logs out before each test, so the session starts logged out; tbLogin answers
        // the fixed userId "local-session".
        assertEquals(false, callOnce("tbIsLogin", null, "{}").get("isLogin"));
        assertEquals("local-session", callOnce("tbLogin", null, "{}").getString("userId"));
        assertEquals(true, callOnce("tbIsLogin", null, "{}").get("isLogin"));
        assertEquals(true, callOnce("tbLogout", null, "{}").get("success"));
        assertEquals(false, callOnce("tbIsLogin", null, "{}").get("isLogin"));
        // logging out when not logged in fails through the callback
        assertEquals("not logged in", callOnce("tbLogout", null, "{}").getString("errorMessage"));
    }

    @Test
    public void bcGetClickIdReadsTheAdUrl() {
        // The click id is read from the clickid query parameter; without it the answer is "", not
        // null.
        assertEquals("c1", callOnce("bcGetClickId", null, "{\"url\":\"https://a.example/x?clickid=c1\"}").getString("clickId"));
        assertEquals("", callOnce("bcGetClickId", null, "{\"url\":\"https://a.example/x\"}").getString("clickId"));
    }

    @Test
    public void bcConvertUrlAnswersTheConvertedLink() {
        JSONObject answer = callOnce("bcConvertUrl", null, "{\"url\":\"" + ITEM + "\",\"params\":{\"pid\":\"mm_1\"}}");
        assertEquals("https://s.click.taobao.com/t?e=" + Uri.encode(ITEM), answer.getString("url"));
        // The params object is echoed back as the ext JSON string.
        assertEquals("{\"pid\":\"mm_1\"}", answer.getString("ext"));
        assertEquals("url is empty", callOnce("bcConvertUrl", null, "{}").getString("errorMessage"));
        // A mailto link gets past the empty-url check but fails in the convert service, giving a
        // different message.
        assertEquals("convert service call fail", callOnce("bcConvertUrl", null, "{\"url\":\"mailto:a@b\"}").getString("errorMessage"));
    }

    @Test
    public void bcNavigateToOutsideOpensTheUrlInAnotherAppThatTakesIt() {
        // A VIEW handler for the weixin scheme makes the call take the third-app path, which
        // answers with info.
        installAppFor(context, "weixin");
        assertEquals("url load by third app", callOnce("bcNavigateToOutside", page("https://page"), "{\"url\":\"weixin://dl\"}").getString("info"));
        assertEquals("weixin://dl", nextStarted());
        // no other app takes it (this app's own link scheme included): the default web view loads it
        assertEquals(0, call("bcNavigateToOutside", page("https://page"), "{\"url\":\"https://example.com/\"}").size());
        assertEquals("https://example.com/", nextStarted());
        assertEquals(0, call("bcNavigateToOutside", page("https://page"), "{\"url\":\"aiclkdp://x\"}").size());
        assertEquals("aiclkdp://x", nextStarted());
    }

    @Test
    public void bcGetPageUrlAnswersThePageUrl() {
        assertEquals("https://page/a", callOnce("bcGetPageUrl", page("https://page/a"), "{}").getString("url"));
        assertEquals(2, callOnce("bcGetPageUrl", page(null), "{}").getIntValue("error"));
    }

    @Test
    public void getAlibcSuiteConfigFromTheHostExtensionIsKeptPerApp() {
        // the host's extension answers its first call only (later ones fall through, in other tests too)
        int[] asked = {0};
        // The counter sits in a one-element array so the lambda can change it; the answer nests
        // suiteId under data.data and builds it from the app id, which page() sets to 3000.
        ExtensionPoint.register((AlibcSuiteConfigExtenstion) (ctx, appId) -> asked[0]++ > 0 ? null
                : "{\"data\":{\"data\":{\"suiteId\":\"s-" + appId + "\"}}}");
        Page page = page("https://page");
        assertEquals("s-3000", callOnce("getAlibcSuiteConfig", page, "{}").getString("suiteId"));
        assertEquals("s-3000", callOnce("getAlibcSuiteConfig", page, "{}").getString("suiteId"));
        // The second answer came from the value kept for the app, since the extension was asked
        // only once.
        assertEquals(1, asked[0]);
    }

    @Test
    public void getAlibcSuiteConfigRequestsTheConfiguredApi() {
        // no config: error
        assertEquals("getSuiteConfig error", callOnce("getAlibcSuiteConfig", page("p"), "{}").getString("errorMessage"));
        // With extConfigApi set but no mtop proxy installed, the call now fails with error 1.
        AlibcConfigService.getInstance().updateConfig("{\"misc\":{\"extConfigApi\":\"mtop://mtop.suite.get?version=2.0\"}}");
        assertEquals(1, callOnce("getAlibcSuiteConfig", page("p"), "{}").getIntValue("error"));
        SendMtopParams[] asked = new SendMtopParams[1];
        boolean[] ok = {true};
        // The fake proxy records the params and answers at once through the callback; flipping ok
        // tests the failure path, where errorMsg becomes the errorMessage.
        RVProxy.set(IMtopProxy.class, (params, callback) -> {
            asked[0] = params;
            SendMtopResponse response = new SendMtopResponse();
            response.success = ok[0];
            response.data = "{\"data\":{\"data\":{\"suiteId\":\"net\"}}}".getBytes(StandardCharsets.UTF_8);
            response.errorMsg = "refused";
            callback.onResult(response);
        });
        try {
            assertEquals("net", callOnce("getAlibcSuiteConfig", page("p"), "{}").getString("suiteId"));
            assertEquals("mtop.suite.get", asked[0].api);
            assertEquals("2.0", asked[0].v);
            // hostAppId carries the app id of the calling page.
            assertEquals("3000", asked[0].getDataMap().get("hostAppId"));
            ok[0] = false;
            assertEquals("refused", callOnce("getAlibcSuiteConfig", page("p"), "{}").getString("errorMessage"));
        } finally {
            // Reset in finally so a failed assertion does not leave the fake proxy for later
            // tests.
            RVProxy.set(IMtopProxy.class, null);
        }
    }
}
