/*
 * Registers two named handlers with RNSocketModule. AppReady starts crash reporting and analytics
 * from the arguments it receives, and DataReport reads event fields from its arguments. Each
 * handler resolves its promise with null as its last step, and config() has to run before any call
 * by these names can reach a handler.
 */
package com.jaltetro.shihuimiao.reactsocket;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class RNSocketConfig {

    /**
     * Native模块 RNSocket 配置
     * 必须执行 promise.resolve() 或者 promise.reject() 防止前端一直等待
     */
    public static void config() {
        /**
         * AppReady，初始化第三方 SDK
         * 比如参数有：
         * string umeng_app_key 友盟key
         * string bugly_app_id  腾讯bugly key
         * string app_version 版本号，缺省为 0.0.0
         */
        RNSocketModule.register("AppReady", new RNSocketHandler() {
            @Override
            public void handle(Activity activity, Map<String, Object> args, Promise promise) {
                // The activity serves only to get its application context, which both SDKs are
                // given.
                Context context = activity.getApplicationContext();
                // 1.参数获取
                String app_version = "0.0.0";
                // The default stays only when the key is absent; a key present with a null value
                // makes app_version null.
                if (args.containsKey("app_version")) {
                    app_version = (String) args.get("app_version");
                }

                // 2.SDK 配置
                // 2.1.bugly_app_id
                if (args.containsKey("bugly_app_id")) {
                    // The strategy passes the version resolved above to the crash reporter.
                    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                    strategy.setAppVersion(app_version);
                    CrashReport.initCrashReport(context, (String) args.get("bugly_app_id"), false, strategy);
                }
                // 2.2.umeng_app_key
                if (args.containsKey("umeng_app_key")) {
                    String umeng_app_key = (String) args.get("umeng_app_key");

                    // The "android" value survives only when getApplicationInfo throws; otherwise
                    // it is replaced by the UMENG_CHANNEL manifest metadata value, which is null
                    // if that entry is missing.
                    String channel = "android";
                    try {
                        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        channel = info.metaData.getString("UMENG_CHANNEL");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    UMConfigure.init(context, umeng_app_key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
                    // 关闭日志
                    UMConfigure.setLogEnabled(false);
                    // 开启加密
                    UMConfigure.setEncryptEnabled(true);
                    // 统计场景值设置
                    MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
                }

                // Resolved even when neither SDK key was supplied, so the caller gets no signal
                // about which SDKs started.
                promise.resolve(null);
            }
        });

        RNSocketModule.register("DataReport", new RNSocketHandler() {
            @Override
            public void handle(Activity activity, Map<String, Object> args, Promise promise) {
                // 1.参数获取
                if (args.containsKey("event")) {
                    String eventId = (String) args.get("event");
                }
                if (args.containsKey("action")) {
                    String action = (String) args.get("action");
                }
                if (args.containsKey("type")) {
                    String page = (String) args.get("type");
                }

                // Resolves with null whichever of the three keys were present.
                promise.resolve(null);
            }
        });
    }

}
