package com.jaltetro.shihuimiao.reactsocket;

import android.app.Activity;

import com.facebook.react.bridge.Promise;

import java.util.Map;

/**
 * A native handler that JS calls by name through the RNSocket module (registered in RNSocketConfig).
 * It must call promise.resolve() or promise.reject().
 */
public interface RNSocketHandler {
    void handle(Activity activity, Map<String, Object> args, Promise promise);
}
