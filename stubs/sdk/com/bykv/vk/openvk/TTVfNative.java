// Stand-in for the video ad SDK's ad loader (com.bykv.vk.openvk.TTVfNative, served by no registry). Plain stand-in:
// a request without a code id fails with ERROR_CODE_PARAM; otherwise the ads (draw video, reward video, full screen
// video) arrive on the main thread right after the request.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTVfNative {
    public static final int ERROR_CODE_PARAM = 40000;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    TTVfNative(Context context) {
        this.context = context;
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVrListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVrObject ad);
    }

    public interface FullVideoListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        MAIN.post(() -> {
            if (!failed(slot, listener::onError)) {
                List<TTNtExpressObject> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNtExpressObject(context, slot));
                }
                listener.onNtExpressVnLoad(ads);
            }
        });
    }

    public void loadRdVideoVr(VfSlot slot, RdVrListener listener) {
        MAIN.post(() -> {
            if (!failed(slot, listener::onError)) listener.onRdVideoVrLoad(new TTRdVrObject());
        });
    }

    public void loadFullVideoVs(VfSlot slot, FullVideoListener listener) {
        MAIN.post(() -> {
            if (!failed(slot, listener::onError)) listener.onFullVideoVsLoad(new TTFullVideoObject());
        });
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    private static boolean failed(VfSlot slot, ErrorCallback callback) {
        if (TextUtils.isEmpty(slot.codeId)) {
            callback.onError(ERROR_CODE_PARAM, "code id is empty");
            return true;
        }
        return false;
    }
}
