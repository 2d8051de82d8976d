// Stand-in for the mini-app container's running app (the container is served by no registry): its id, start
// params, context and per-app data slots keyed by type.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.HashMap;
import java.util.Map;

public class App {
    private final String appId;
    private final Bundle startParams;
    private final AppContext appContext;
    private final Map<Class<?>, Object> data = new HashMap<>();

    public App(String appId, Bundle startParams, AppContext appContext) {
        this.appId = appId;
        this.startParams = startParams;
        this.appContext = appContext;
        setData(AppModel.class, new AppModel(appId));
    }

    public String getAppId() {
        return appId;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public <T> T getData(Class<T> type) {
        return type.cast(data.get(type));
    }

    public <T> void setData(Class<T> type, T value) {
        data.put(type, value);
    }
}
