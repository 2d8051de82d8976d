// Stand-in for the mini-app container's network-request proxy interface (no registry serves the container).
// The host sets an implementation with RVProxy.set; none is set by default.
package com.alibaba.ariver.app.api.mtop;

public interface IMtopProxy {
    void requestInnerAsync(SendMtopParams params, Callback callback);

    interface Callback {
        void onResult(SendMtopResponse response);
    }
}
