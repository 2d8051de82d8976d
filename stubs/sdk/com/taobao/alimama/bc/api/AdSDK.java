// Stand-in for the ad SDK's service lookup (no registry serves it): one instance per service class.
package com.taobao.alimama.bc.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdSDK {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private AdSDK() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
