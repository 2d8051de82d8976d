package com.jaltetro.shihuimiao.reactsocket;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Native module RNSocket: JS calls a native handler by the name it was registered under (RNSocketConfig.config()).
 */
public class RNSocketModule extends ReactContextBaseJavaModule {
    private static final Map<String, RNSocketHandler> HANDLERS = new ConcurrentHashMap<>();

    public RNSocketModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** Registers the handler JS reaches under the name. */
    public static void register(String name, RNSocketHandler handler) {
        HANDLERS.put(name, handler);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNSocket";
    }

    /**
     * Calls the handler registered under the name with the current activity, the arguments and the promise.
     *
     * @param name    handler name, e.g. AppReady
     * @param args    the handler's arguments
     * @param promise settled by the handler; rejected when no handler has the name
     */
    @ReactMethod
    public void call(String name, ReadableMap args, Promise promise) {
        RNSocketHandler handler = HANDLERS.get(name);
        if (handler == null) {
            promise.reject("E_NO_HANDLER", "No RNSocket handler registered for " + name);
            return;
        }
        handler.handle(getCurrentActivity(), args.toHashMap(), promise);
    }
}
