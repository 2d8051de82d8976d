// Stand-in for the mini-app container's extension registry (no registry serves the container): the host
// registers extension objects; as(type).node(n).create() gives an object of that type that calls every
// registered extension of it and returns the first non-null result (or the type's default when none answers).
// The stand-in keeps one scope for all nodes.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExtensionPoint<T> {
    private static final List<Object> EXTENSIONS = new CopyOnWriteArrayList<>();
    private final Class<T> type;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static void register(Object extension) {
        EXTENSIONS.add(extension);
    }

    public static List<Object> registered() {
        return EXTENSIONS;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    public ExtensionPoint<T> node(Object node) {
        return this;
    }

    public T create() {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            for (Object extension : EXTENSIONS) {
                if (type.isInstance(extension)) {
                    Object result = call(method, extension, args);
                    if (result != null) {
                        return result;
                    }
                }
            }
            Class<?> returnType = method.getReturnType();
            return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
        }));
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
