package com.reactnativecommunity.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import app.navigation.map.util.NavigationHelper

class CZBWebViewManager : RNCWebViewManager() {
    val CZB_HOST = "czb365"
    var mIsCZB = false

    override fun setSource(view: WebView?, source: ReadableMap?) {
        if (source != null) {
            mIsCZB = source.hasKey("uri") && source.getString("uri")?.contains(CZB_HOST) == true
        }
        super.setSource(view, source)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WebView {
        val webView = super.createViewInstance(reactContext)
        mCZBNavigationJsObject = NavigationJsObject(reactContext)
        webView.addJavascriptInterface(mCZBNavigationJsObject, "czb")
        return webView
    }

    override fun receiveCommand(root: WebView, commandId: String, args: ReadableArray?) {
        if (commandId != "loadUrl" || !mIsCZB) {
            super.receiveCommand(root, commandId, args)
            return
        }

        if (args == null) {
            throw RuntimeException("Arguments for loading an url are null!")
        }

        // CZB pages load the URL with the header set from the page via setExtraInfoHead
        val head = mCZBNavigationJsObject.extraInfoHead ?: return super.receiveCommand(root, commandId, args)
        val value = mCZBNavigationJsObject.extraInfoValue ?: return super.receiveCommand(root, commandId, args)

        val extraHeaders = mutableMapOf<String, String>()
        extraHeaders[head] = value

        root.loadUrl(args.getString(0), extraHeaders)
    }

    lateinit var mCZBNavigationJsObject: NavigationJsObject

    class NavigationJsObject(var reactContext: ReactContext) {
        var extraInfoHead: String? = null
        var extraInfoValue: String? = null

        @JavascriptInterface
        fun setExtraInfoHead(key: String, value: String) {
            extraInfoHead = key
            extraInfoValue = value
        }

        @JavascriptInterface
        fun startNavigate(startLat: String, startLng: String, endLat: String, endLng: String) {
            val navigationHelper = NavigationHelper(reactContext)
            navigationHelper.navigate(endLat, endLng)
        }
    }
}
