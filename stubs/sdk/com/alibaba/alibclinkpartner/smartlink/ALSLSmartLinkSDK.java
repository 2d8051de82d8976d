// Stand-in for the app-launch SDK (no registry serves it): it launches the target app with the launch URI's
// action, package and URL, the extra params added as query parameters. When no installed app handles that, the
// callback gets a failure with code 1 (target app not installed).
package com.alibaba.alibclinkpartner.smartlink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibclinkpartner.smartlink.callback.ALPSmartLinkCallback;
import com.alibaba.alibclinkpartner.smartlink.config.ALSLUri;

import java.util.Map;

public final class ALSLSmartLinkSDK {
    public static final int ERROR_NOT_INSTALLED = 1;

    private ALSLSmartLinkSDK() {
    }

    public static void openUrl(Context context, ALSLUri uri, ALPSmartLinkCallback callback) {
        Uri.Builder data = Uri.parse(String.valueOf(uri.url)).buildUpon();
        for (Map.Entry<String, String> entry : uri.extraParam.entrySet()) {
            data.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(uri.action, data.build()).setPackage(uri.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null && context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            callback.getLinkUrl(true, uri.target, "", 0);
        } else {
            callback.getLinkUrl(false, uri.target, "target app not installed", ERROR_NOT_INSTALLED);
        }
    }
}
