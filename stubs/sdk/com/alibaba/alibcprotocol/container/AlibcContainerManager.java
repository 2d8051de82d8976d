// Stand-in for the trade protocol SDK's page containers (no registry serves it): a page loads by handing its
// URL to the system (ACTION_VIEW) from the given context, or the trade context's; without a context it is
// only logged.
package com.alibaba.alibcprotocol.container;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;

public final class AlibcContainerManager {
    private static final String TAG = "AlibcContainerManager";

    private AlibcContainerManager() {
    }

    public static void loadUrl(String type, String url) {
        loadUrl(type, url, null, AlibcTradeContext.getInstance().context);
    }

    public static void loadUrl(String type, String url, String name, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "no context to load " + type + " page: " + url);
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + url);
        }
    }
}
