/*
 * Tests the app's RNCWebView manager, which adds a czb JavaScript bridge to pages whose source is
 * on a CZB host. Through that bridge the page can set an extra header for later loadUrl commands
 * on the same view. setUp picks the manager out of the app package by name. view creates a WebView
 * and sets its source prop, and czb reads the registered interface back through Robolectric's
 * shadow. The tests check the URL and headers the shadow last recorded, and the intent that the
 * bridge's navigation call starts.
 */
package com.reactnativecommunity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jaltetro.shihuimiao.AppReactPackage;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CZBWebViewManagerTest {
    private ViewManager<WebView, ?> manager;
    private ThemedReactContext themed;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsHost.attach(context);
        themed = new ThemedReactContext(context, context);
        for (ViewManager<?, ?> m : new AppReactPackage().createViewManagers(context)) {
            if (m.getName().equals("RNCWebView")) manager = (ViewManager<WebView, ?>) m;
        }
    }

    private WebView view(String uri) {
        // createView gets tag 1 and null initial props and state. The source is set afterwards as
        // a prop update, the same path JS props take.
        WebView view = manager.createView(1, themed, null, null, null);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of("uri", uri))));
        return view;
    }

    private CZBWebViewManager.NavigationJsObject czb(WebView view) {
        return (CZBWebViewManager.NavigationJsObject) shadowOf(view).getJavascriptInterface("czb");
    }

    @Test
    public void czbPageLoadsUrlWithHeaderSetByPage() {
        WebView view = view("https://open.czb365.com/redirection/todo");
        czb(view).setExtraInfoHead("czb-token", "t-42");

        manager.receiveCommand(view, "loadUrl", JavaOnlyArray.of("https://open.czb365.com/station"));

        assertEquals("https://open.czb365.com/station", shadowOf(view).getLastLoadedUrl());
        // The name and value given to setExtraInfoHead come back as the only additional header of
        // the next loadUrl.
        assertEquals(Map.of("czb-token", "t-42"), shadowOf(view).getLastAdditionalHttpHeaders());
    }

    @Test
    public void loadUrlWithoutCzbSourceOrHeaderAddsNoHeader() {
        WebView czbView = view("https://open.czb365.com/redirection/todo");
        manager.receiveCommand(czbView, "loadUrl", JavaOnlyArray.of("https://open.czb365.com/a"));
        assertEquals("https://open.czb365.com/a", shadowOf(czbView).getLastLoadedUrl());
        // A CZB page with no setExtraInfoHead call loads with a null header map, not an empty one.
        assertNull(shadowOf(czbView).getLastAdditionalHttpHeaders());

        // Here the CZB host name appears only in the query, and this page gets no bridge at all.
        WebView other = view("https://example.org/?from=czb365");
        assertNull(czb(other)); // only a page of a CZB host gets the bridge
        manager.receiveCommand(other, "loadUrl", JavaOnlyArray.of("https://example.org/b"));
        assertEquals("https://example.org/b", shadowOf(other).getLastLoadedUrl());
        assertNull(shadowOf(other).getLastAdditionalHttpHeaders());
    }

    @Test
    public void eachViewKeepsItsOwnCzbFlagAndHeader() {
        WebView czbView = view("https://open.czb365.com/redirection/todo");
        // A second view of another page is created after the first, and the first view must still
        // keep its own header.
        view("https://example.org/"); // a later view of another page
        czb(czbView).setExtraInfoHead("czb-token", "t-42");

        manager.receiveCommand(czbView, "loadUrl", JavaOnlyArray.of("https://open.czb365.com/station"));
        assertEquals(Map.of("czb-token", "t-42"), shadowOf(czbView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void startNavigateOpensNavigationToEndPoint() {
        czb(view("https://open.czb365.com/redirection/todo")).startNavigate("39.90", "116.40", "31.23", "121.47");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The end point is the last two arguments, latitude then longitude, and it fills both the
        // geo path and the q query. The start point does not appear.
        assertEquals("geo:31.23,121.47?q=31.23,121.47", intent.getDataString());
    }
}
