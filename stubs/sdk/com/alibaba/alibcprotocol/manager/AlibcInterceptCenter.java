// Stand-in for the trade protocol SDK's launch interceptor (no registry serves it): a launch is intercepted when
// its URL has no scheme or a script, file or data scheme.
package com.alibaba.alibcprotocol.manager;

import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AlibcInterceptCenter {
    private static final List<String> BLOCKED = Arrays.asList("javascript", "file", "data");

    private AlibcInterceptCenter() {
    }

    public static boolean shouldInterceptToLaunch(String url, Bundle option, String scene) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme == null || BLOCKED.contains(scheme.toLowerCase(Locale.ROOT));
    }
}
