// Stand-in for the trade SDK's executor kinds (no registry serves it).
package com.alibaba.baichuan.trade.common.executor;

public enum ExecutorType {
    NORMAL
}
