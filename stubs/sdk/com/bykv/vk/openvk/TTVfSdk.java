// Stand-in for the video ad SDK's entry point (com.bykv.vk.openvk, served by no registry): hands out the ad manager.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {
    private static final VfManager MANAGER = new VfManager();

    public static VfManager getVfManager() {
        return MANAGER;
    }

    /** Stand-in for the SDK's ad manager: makes the loader that requests ads. */
    public static final class VfManager {
        public TTVfNative createVfNative(Context context) {
            return new TTVfNative(context);
        }
    }
}
