// Stand-in for the mini-app container's proxy registry (no registry serves the container): the host sets one
// implementation per proxy type, the container gets it.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private RVProxy() {
    }

    public static <T> T get(Class<T> type) {
        return type.cast(PROXIES.get(type));
    }

    public static <T> void set(Class<T> type, T proxy) {
        if (proxy == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, proxy);
        }
    }
}
