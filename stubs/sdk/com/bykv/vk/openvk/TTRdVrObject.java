// Stand-in for the video ad SDK's reward video ad (com.bykv.vk.openvk.TTRdVrObject, served by no registry). Plain
// stand-in: shows as StandInVideoAd does; a video watched to the end earns REWARD_AMOUNT of REWARD_NAME.
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTRdVrObject extends StandInVideoAd {
    public static final int REWARD_AMOUNT = 1;
    public static final String REWARD_NAME = "reward";
    private RdVrInteractionListener listener;

    TTRdVrObject() {
    }

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onVideoComplete();

        void onRdVerify(boolean verify, int amount, String name);

        void onClose();
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void showRdVr(Activity activity) {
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
        listener.onRdVerify(true, REWARD_AMOUNT, REWARD_NAME);
    }

    @Override
    void onClose() {
        listener.onClose();
    }
}
