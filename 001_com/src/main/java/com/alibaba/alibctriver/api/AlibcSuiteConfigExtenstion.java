package com.alibaba.alibctriver.api;

import android.content.Context;

/**
 * Extension a host may register with the container to supply a mini-app's suite config itself: a JSON string
 * whose data.data object is the config, or null/empty to let the bridge look it up.
 */
public interface AlibcSuiteConfigExtenstion {
    String fetchSuiteConfig(Context context, String appId);
}
