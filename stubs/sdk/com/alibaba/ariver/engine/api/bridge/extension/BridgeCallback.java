// Stand-in for the mini-app container's JSAPI callback (no registry serves the container): how an extension
// answers the page.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendBridgeResponse(BridgeResponse response);

    void sendJSONResponse(JSONObject response);
}
