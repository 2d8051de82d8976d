package com.reactnativecommunity.webview

import com.facebook.react.bridge.ReactApplicationContext

/**
 * Returning true lets this module replace an already registered module of the same name.
 */
class CZBWebViewModule(reactContext: ReactApplicationContext) : RNCWebViewModule(reactContext) {

    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
