// Stand-in for the mini-app container's app description (no registry serves the container): the app id.
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private final String appId;

    public AppModel(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
