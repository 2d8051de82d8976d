// Stand-in for the mini-app container's bridge-extension interface (no registry serves the container): a
// class whose @ActionFilter methods are JSAPIs.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension {
    void onInitialized();

    void onFinalized();

    Permission permit();
}
