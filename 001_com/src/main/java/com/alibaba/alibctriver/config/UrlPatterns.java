package com.alibaba.alibctriver.config;

/**
 * Patterns of commission (taoke) links, which go to applink as they are.
 */
public final class UrlPatterns {
    public static final String[] TK_URL_PATTERNS = {
            "^https?://s\\.click\\.taobao\\.com/.*",
            "^https?://uland\\.taobao\\.com/.*"
    };

    private UrlPatterns() {
    }
}
