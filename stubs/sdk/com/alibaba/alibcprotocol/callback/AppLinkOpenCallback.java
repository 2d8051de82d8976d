// Stand-in for the trade protocol SDK's app-launch callback (no registry serves it): getLinkUrl reports the
// launch (success, target client, message, code); supportFail reports a missing launch component.
package com.alibaba.alibcprotocol.callback;

public interface AppLinkOpenCallback {
    void getLinkUrl(boolean success, String target, String msg, int code);

    void supportFail(String code, String msg);
}
