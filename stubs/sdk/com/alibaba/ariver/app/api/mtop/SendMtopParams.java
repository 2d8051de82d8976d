// Stand-in for the mini-app container's network-request parameters (no registry serves the container):
// API name, version and the data fields of the request.
package com.alibaba.ariver.app.api.mtop;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class SendMtopParams {
    public final String appId;
    public final Bundle startParams;
    public String api;
    public String v;
    private final Map<String, Object> dataMap = new LinkedHashMap<>();

    public SendMtopParams(String appId, Bundle startParams) {
        this.appId = appId;
        this.startParams = startParams;
    }

    public void addData(String key, Object value) {
        dataMap.put(key, value);
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
