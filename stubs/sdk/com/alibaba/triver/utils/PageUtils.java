// Stand-in for the mini-app container's page helpers (no registry serves the container).
package com.alibaba.triver.utils;

import com.alibaba.ariver.app.api.Page;

public final class PageUtils {
    private PageUtils() {
    }

    public static String getPageUrl(Page page) {
        return page != null ? page.getPageURI() : null;
    }
}
