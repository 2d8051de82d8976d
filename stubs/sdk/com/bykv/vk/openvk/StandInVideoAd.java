// Part of the stand-in for the video ad SDK (com.bykv.vk.openvk, served by no registry): how its reward and full screen
// video ads show. Plain stand-in: a full screen dialog with a plain view; a tap on it is a click; the "video" ends
// after DURATION_MS, then the dialog closes.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

abstract class StandInVideoAd {
    static final long DURATION_MS = 3000;
    static final long VALID_MS = 30 * 60 * 1000;
    private final long expiration = System.currentTimeMillis() + VALID_MS;

    public long getExpirationTimestamp() {
        return expiration;
    }

    abstract void onShow();

    abstract void onClick();

    abstract void onComplete();

    abstract void onClose();

    void showIn(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Video ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> onClick());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        onShow();
        TTVfNative.MAIN.postDelayed(() -> {
            onComplete();
            dialog.dismiss();
            onClose();
        }, DURATION_MS);
    }
}
