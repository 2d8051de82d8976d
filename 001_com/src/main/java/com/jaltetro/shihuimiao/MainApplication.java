/*
 * Starts the app process. onCreate hands the application context to the ad module, opens the saved
 * settings, configures the socket and initializes the mini-app plug-in. It then adds a handler
 * that opens outside URLs in other apps. The React Native host loads the "index" bundle without
 * developer support, using the core, app and ad packages.
 */
package com.jaltetro.shihuimiao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.alibctriver.AlibcNavigateCenter;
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

    /** The mini-app plug-in's handler for URLs that leave the mini-app: opens one in another installed app taking it. */
    static final AlibcNavigateCenter.IUrlNavigate OTHER_APP = (context, url) -> {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Takes the first matching activity from another package and skips this app's own
        // activities, so the URL does not come back here. setClassName pins the intent to that
        // activity. If no other app matches, the handler returns false.
        for (ResolveInfo app : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (!app.activityInfo.packageName.equals(context.getPackageName())) {
                context.startActivity(intent.setClassName(app.activityInfo.packageName, app.activityInfo.name));
                return true;
            }
        }
        return false;
    };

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
        // Set first, because ADManager reads this context for its preferences and for ad loads.
        ADManager.context = this;
        preferences = new Preferences(getSharedPreferences("shihuimiao", Context.MODE_PRIVATE));
        RNSocketConfig.config();
        AlibcTRiver.getInstance().init(this);
        // The handler is a single static instance, so the contains check keeps it from being added
        // twice if onCreate runs again while the static list still holds it.
        if (!AlibcNavigateCenter.getNavigateUrlList().contains(OTHER_APP)) {
            AlibcNavigateCenter.getNavigateUrlList().add(OTHER_APP);
        }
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
            // apply writes to disk in the background, while getString sees the new value at once.
            sp.edit().putString(key, value).apply();
        }
    }
}
