// Stand-in for the trade protocol SDK's sign-in callback (no registry serves it).
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String session, String nick);

    void onFailure(int code, String msg);
}
