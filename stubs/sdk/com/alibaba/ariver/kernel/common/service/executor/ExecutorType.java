// Stand-in for the mini-app container's executor kinds (no registry serves the container).
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    SYNC, NETWORK
}
