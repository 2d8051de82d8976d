// Stand-in for the video ad SDK's full screen video ad (com.bykv.vk.openvk.TTFullVideoObject, served by no registry).
// Plain stand-in: shows as StandInVideoAd does.
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTFullVideoObject extends StandInVideoAd {
    private FullVideoInteractionListener listener;

    TTFullVideoObject() {
    }

    public interface FullVideoInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onVideoComplete();

        void onClose();
    }

    public void setFullVideoInteractionListener(FullVideoInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullVideoVs(Activity activity) {
        showIn(activity);
    }

    @Override
    void onShow() {
        listener.onShow();
    }

    @Override
    void onClick() {
        listener.onVideoBarClick();
    }

    @Override
    void onComplete() {
        listener.onVideoComplete();
    }

    @Override
    void onClose() {
        listener.onClose();
    }
}
