/*
 * Keeps the user's privacy-policy consent in two places: a static in-memory flag and a string
 * saved in MainApplication.preferences under "confirmed". JavaScript reads the saved string
 * through getPolicyConfirmed and records consent through setPolicyConfirmed, which then reports
 * the current activity as ready to ActivityHelper. isPolicyConfirmed counts either source as
 * consent, so consent saved with an empty string lasts only as long as the process.
 */
package com.jaltetro.shihuimiao.lazyInit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jaltetro.shihuimiao.MainApplication;

import app.base.core.activity.ActivityHelper;

/**
 * 隐私政策同意状态模块.
 */
public class SHMAppPolicyReadyModule extends ReactContextBaseJavaModule {
    /** 内存, 是否用户同意了. */
    public static volatile boolean isSetPolicyConfirmed = false;

    public SHMAppPolicyReadyModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // Name under which JavaScript finds this module.
        return "SHMAppPolicyReadyModule";
    }

    /**
     * 获取已保存的同意隐私信息.
     *
     * @param promise promise
     */
    @ReactMethod
    public void getPolicyConfirmed(Promise promise) {
        // Resolves with an empty string when nothing has been saved.
        promise.resolve(getPolicyConfirmInfo());
    }

    /**
     * 设置用户已点击同意隐私.
     *
     * @param confirmInfo 同意信息, 非空时持久化保存.
     */
    @ReactMethod
    public void setPolicyConfirmed(String confirmInfo) {
        SHMAppPolicyReadyModule.savePolicyConfirmInfo(confirmInfo);
        // Runs after the consent is recorded, so isPolicyConfirmed already returns true by the
        // time the activity is reported ready.
        ActivityHelper.getInstance().onActivityReady(getCurrentActivity());
    }

    public static String getPolicyConfirmInfo() {
        // An absent key yields "", which isPolicyConfirmed reads as no consent.
        return MainApplication.preferences.getString("confirmed", "");
    }

    public static void savePolicyConfirmInfo(String confirmInfo) {
        // The flag is set even for a null or empty confirmInfo, so consent holds in memory
        // although nothing is persisted.
        SHMAppPolicyReadyModule.isSetPolicyConfirmed = true;
        if (!TextUtils.isEmpty(confirmInfo)) {
            MainApplication.preferences.putString("confirmed", confirmInfo);
        }
    }

    /**
     * 检查用户是否已同意隐私.
     * @return true - 同意授权.
     */
    public static boolean isPolicyConfirmed() {
        if (SHMAppPolicyReadyModule.isSetPolicyConfirmed
                || !TextUtils.isEmpty(getPolicyConfirmInfo())) {
            return true;
        }
        return false;
    }
}
