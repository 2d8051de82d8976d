// Stand-in for the app-launch SDK's initialiser (no registry serves it; the scrambled name is the one its
// callers use): 200 when given a context and app key, 301 without a context, 401 without an app key.
package com.alibaba.alibclinkpartner.linkpartner;

import android.content.Context;
import android.text.TextUtils;

public final class b_2 {
    private b_2() {
    }

    public static int init(Context context, String appKey) {
        if (context == null) {
            return 301;
        }
        return TextUtils.isEmpty(appKey) ? 401 : 200;
    }
}
