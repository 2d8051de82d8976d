// Stand-in for the mini-app container's JSAPI dispatch (no registry serves the container): a page's call of a
// JSAPI by name goes to the registered BridgeExtension method of that name marked @ActionFilter; its parameters
// are bound by their annotations (@BindingNode: the Page or its App, @BindingParam: the named field of the JSON
// parameters converted to the parameter's type, @BindingCallback: the callback, @BindingApiContext: the call).
// The stand-in runs the method on the calling thread. An unknown name is answered NOT_FOUND.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BridgeDispatcher {
    private BridgeDispatcher() {
    }

    public static boolean call(String action, Page page, JSONObject params, BridgeCallback callback) {
        JSONObject values = params != null ? params : new JSONObject();
        for (Object extension : ExtensionPoint.registered()) {
            if (!(extension instanceof BridgeExtension)) {
                continue;
            }
            for (Method method : extension.getClass().getMethods()) {
                if (method.getName().equals(action) && method.isAnnotationPresent(ActionFilter.class)) {
                    invoke(extension, method, page, values, callback);
                    return true;
                }
            }
        }
        callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        return false;
    }

    private static void invoke(Object extension, Method method, Page page, JSONObject params, BridgeCallback callback) {
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[annotations.length];
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BindingNode) {
                    Class<?> node = ((BindingNode) annotation).value();
                    args[i] = node == App.class ? (page != null ? page.getApp() : null) : page;
                } else if (annotation instanceof BindingParam) {
                    args[i] = params.getObject(((BindingParam) annotation).name(), method.getGenericParameterTypes()[i]);
                } else if (annotation instanceof BindingCallback) {
                    args[i] = callback;
                } else if (annotation instanceof BindingApiContext) {
                    args[i] = new ApiContext(method.getName());
                }
            }
        }
        try {
            method.invoke(extension, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
