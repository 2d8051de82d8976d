// Stand-in for the trade protocol SDK's link-conversion callback (no registry serves it).
package com.alibaba.alibcprotocol.callback;

import mtopsdk.mtop.domain.MtopResponse;

public interface CpsCommitCallback {
    void onSuccess(MtopResponse response);

    void onFail(String code, String msg);
}
