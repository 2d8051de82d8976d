/*
 * Extends the React Native web view manager so that pages whose source host contains CZB_HOST get
 * a "czb" JavaScript object. createViewInstance makes one object per view, and setSource attaches
 * or removes it whenever the source changes. For such views, receiveCommand loads the "loadUrl"
 * command with the header pair that the page last stored through that object.
 */
package com.reactnativecommunity.webview

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import app.navigation.map.util.NavigationHelper
import java.util.WeakHashMap

class CZBWebViewManager : RNCWebViewManager() {
    val CZB_HOST = "czb365"
    // Each web view's own: whether its source's host is a CZB one, and its "czb" object, which only such a page gets
    val mIsCZB = WeakHashMap<WebView, Boolean>()

    override fun setSource(view: WebView?, source: ReadableMap?) {
        if (source != null && view != null) {
            // The host is matched by substring, so "m.czb365.com" counts and a missing "uri" key
            // or host gives false.
            mIsCZB[view] = source.hasKey("uri") && source.getString("uri")?.let { Uri.parse(it).host }?.contains(CZB_HOST) == true
            // The object must already exist from createViewInstance; removing the object keeps a
            // later non-CZB source from reaching it.
            if (mIsCZB[view] == true) view.addJavascriptInterface(mCZBNavigationJsObject[view]!!, "czb") else view.removeJavascriptInterface("czb")
        }
        super.setSource(view, source)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WebView {
        val webView = super.createViewInstance(reactContext)
        mCZBNavigationJsObject[webView] = NavigationJsObject(reactContext)
        return webView
    }

    override fun receiveCommand(root: WebView, commandId: String, args: ReadableArray?) {
        // Every other command, and loadUrl for non-CZB views, goes through the parent unchanged.
        if (commandId != "loadUrl" || mIsCZB[root] != true) {
            super.receiveCommand(root, commandId, args)
            return
        }

        if (args == null) {
            throw RuntimeException("Arguments for loading an url are null!")
        }

        // CZB pages load the URL with the header set from the page via setExtraInfoHead
        val head = mCZBNavigationJsObject[root]?.extraInfoHead ?: return super.receiveCommand(root, commandId, args)
        val value = mCZBNavigationJsObject[root]?.extraInfoValue ?: return super.receiveCommand(root, commandId, args)

        val extraHeaders = mutableMapOf<String, String>()
        extraHeaders[head] = value

        root.loadUrl(args.getString(0), extraHeaders)
    }

    val mCZBNavigationJsObject = WeakHashMap<WebView, NavigationJsObject>()

    class NavigationJsObject(var reactContext: ReactContext) {
        var extraInfoHead: String? = null
        var extraInfoValue: String? = null

        // Only methods with this annotation can be called from the page's JavaScript.
        @JavascriptInterface
        fun setExtraInfoHead(key: String, value: String) {
            extraInfoHead = key
            extraInfoValue = value
        }

        @JavascriptInterface
        fun startNavigate(startLat: String, startLng: String, endLat: String, endLng: String) {
            val navigationHelper = NavigationHelper(reactContext)
            // Only the end coordinates are passed on.
            navigationHelper.navigate(endLat, endLng)
        }
    }
}
