// Stand-in for the mini-app container's router proxy interface (no registry serves the container): how the
// container leaves the mini-app for a URL, falls back when a page can't load, and returns home.
package com.alibaba.triver.open.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.triver.kit.api.Page;

public interface IRouterProxy {
    void openURL(Context context, Page page, String url, Bundle optionBundle, Bundle extraBundle);

    void downgrade(Context context, Page page, String url, int linkCode);

    void popToHome(Context context, Page page, Bundle bundle);
}
