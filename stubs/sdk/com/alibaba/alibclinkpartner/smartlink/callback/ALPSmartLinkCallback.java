// Stand-in for the app-launch SDK's result callback (no registry serves it): success, target client, message,
// code.
package com.alibaba.alibclinkpartner.smartlink.callback;

public interface ALPSmartLinkCallback {
    void getLinkUrl(boolean success, String target, String msg, int code);
}
