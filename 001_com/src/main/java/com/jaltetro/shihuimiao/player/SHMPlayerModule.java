/*
 * React Native module registered as SHMPlayerModule that lets native code push player report data
 * to JavaScript as a global event. It also exposes three cache-related methods that JavaScript can
 * call.
 */
package com.jaltetro.shihuimiao.player;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SHMPlayerModule extends ReactContextBaseJavaModule {
    /**
     * Holds the module constructed most recently, so native code can reach it statically.
     */
    public static volatile SHMPlayerModule mInstance;

    public SHMPlayerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mInstance = this;
    }

    @NonNull
    @Override
    public String getName() {
        return "SHMPlayerModule";
    }

    @ReactMethod
    public void setMaxCacheSize(Double size) {
    }

    @ReactMethod
    public void cleanAllCacheFile() {

    }

    @ReactMethod
    public void setUnitLoadingSize(Double size) {
    }

    /**
     * Emits a ReportData event carrying the map to every JavaScript listener. The event is not
     * tied to any view id.
     */
    public void sendReport(WritableMap data) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("ReportData", data);
    }
}
