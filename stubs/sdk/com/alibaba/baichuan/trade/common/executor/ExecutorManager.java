// Stand-in for the trade SDK's task executors (no registry serves it): tasks run on the calling thread.
package com.alibaba.baichuan.trade.common.executor;

import java.util.concurrent.Executor;

public final class ExecutorManager {
    private ExecutorManager() {
    }

    public static Executor getTaskExecutor(ExecutorType type) {
        return Runnable::run;
    }
}
