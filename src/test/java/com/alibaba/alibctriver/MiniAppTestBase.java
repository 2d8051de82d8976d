/*
 * Stands in for the container in the tests: it starts the plug-in before each test and offers
 * helpers. startPlugin initialises with the Robolectric application and puts shared singletons
 * back to known values. page builds pages of app 3000, and call and callOnce dispatch JSAPIs
 * through BridgeDispatcher and collect the answers. installTargetApp and installAppFor register
 * fake activities with Robolectric's package manager, and nextStarted takes launched intents off
 * the queue.
 */
package com.alibaba.alibctriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.alibcapplink.AlibcAppLink;
import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.TRiverConstants;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Plays the container: the plug-in registered as at start, pages calling JSAPIs, answers recorded. */
public abstract class MiniAppTestBase {
    /**
     * Set in startPlugin; subclasses pass it to proxies and package-manager helpers.
     */
    protected Application context;

    @Before
    public void startPlugin() {
        context = RuntimeEnvironment.getApplication();
        AlibcTRiver.getInstance().init(context);
        // The lines after init put shared static state back to fixed values, since tests change it
        // and it outlives a single test.
        TRiverConstants.BC_LINK_CODE = 0;
        AlibcConfigService.getInstance().updateConfig(null);
        AlibcAppLink.getInstance().initialized = false;
        AlibcBaseTradeCommon.debug = false;
        // Logging out here makes each test start logged out; the failure when no one is logged in
        // is ignored.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String session, String nick) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    protected Page page(String url) {
        // App id "3000" is the value tests expect in suite ids and hostAppId.
        return new Page(new App("3000", new Bundle(), new AppContext(context)), url);
    }

    /** Calls the JSAPI as the container does and returns every answer it sent. */
    protected List<JSONObject> call(String name, Page page, String params) {
        List<JSONObject> answers = new ArrayList<>();
        // Both answer kinds land in one list; a handler that sends nothing leaves it empty.
        BridgeDispatcher.call(name, page, JSON.parseObject(params), new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
                answers.add(response);
            }
        });
        return answers;
    }

    protected JSONObject callOnce(String name, Page page, String params) {
        List<JSONObject> answers = call(name, page, params);
        // Zero or several answers fail with the whole list in the message.
        if (answers.size() != 1) {
            throw new AssertionError(name + " answered " + answers);
        }
        return answers.get(0);
    }

    /** Installs an app that takes the launch intents of the target client. */
    protected void installTargetApp() throws Exception {
        // An activity under the GETWAY action with the default category and http/https data, so
        // the target client's launch intents resolve.
        ComponentName gateway = new ComponentName("com.taobao.taobao", "com.taobao.taobao.Gateway");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(gateway);
        IntentFilter filter = new IntentFilter("com.taobao.open.intent.action.GETWAY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(gateway, filter);
    }

    /** Installs another app that opens the VIEW links of a scheme (the run command's app verb too). */
    public static void installAppFor(Context context, String scheme) {
        // Names come from the scheme; addActivityIfNotPresent keeps repeated installs for one
        // scheme from adding a second activity.
        ComponentName viewer = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Viewer");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The data of the next activity started, or null. */
    protected String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch;
        // String.valueOf turns a null data Uri into "null".
        Intent intent = shadowOf(context).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }
}
