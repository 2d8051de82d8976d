package com.jaltetro.shihuimiao;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jaltetro.shihuimiao.lazyInit.SHMAppPolicyReadyModule;
import com.jaltetro.shihuimiao.list.RNVisiableHookView.RNSVisiableHookView;
import com.jaltetro.shihuimiao.player.SHMPlayerModule;
import com.jaltetro.shihuimiao.player.SHMPlayerViewManager;
import com.jaltetro.shihuimiao.reactsocket.RNSocketModule;
import com.reactnativecommunity.webview.CZBWebViewManager;
import com.reactnativecommunity.webview.CZBWebViewModule;
import com.jaltetro.shmlist.SHMRecycleViewManager;
import com.jaltetro.shmlist.section.FooterManager;
import com.jaltetro.shmlist.section.HeaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own native modules and view managers (the ad module has its own AdReactPackage). */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>(Arrays.<NativeModule>asList(
                new SHMPlayerModule(reactContext),
                new SHMAppPolicyReadyModule(reactContext),
                new RNSocketModule(reactContext),
                new CZBWebViewModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>(Arrays.<ViewManager>asList(
                new RNSVisiableHookView(),
                new SHMPlayerViewManager(),
                new CZBWebViewManager(),
                new SHMRecycleViewManager(),
                new HeaderManager(),
                new FooterManager()));
    }
}
