package com.jaltetro.shihuimiao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.alibctriver.AlibcTRiver;
import com.brinotia.admodule.ADManager;
import com.brinotia.admodule.AdReactPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.jaltetro.shihuimiao.reactsocket.RNSocketConfig;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /** The app's saved settings (the privacy consent among them), kept across restarts. */
    public static Preferences preferences;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new AppReactPackage(), new AdReactPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ADManager.context = this;
        preferences = new Preferences(getSharedPreferences("shihuimiao", Context.MODE_PRIVATE));
        RNSocketConfig.config();
        AlibcTRiver.getInstance().init(this);
    }

    /** String settings over SharedPreferences; each put is written at once. */
    public static class Preferences {
        private final SharedPreferences sp;

        Preferences(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public void putString(String key, String value) {
            sp.edit().putString(key, value).apply();
        }
    }
}
