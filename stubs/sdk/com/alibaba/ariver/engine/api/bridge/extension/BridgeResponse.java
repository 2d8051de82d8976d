// Stand-in for the mini-app container's JSAPI response (no registry serves the container): a JSON object the
// page receives; errors carry "error" (code) and "errorMessage".
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = newValue("success", true);
    public static final Error NOT_FOUND = new Error(1, "not found");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");

    private final JSONObject value;

    public BridgeResponse(JSONObject value) {
        this.value = value;
    }

    public JSONObject get() {
        return value;
    }

    public static Error newError(int code, String message) {
        return new Error(code, message);
    }

    public static NamedValue newValue(String name, Object value) {
        return new NamedValue(name, value);
    }

    public static class Error extends BridgeResponse {
        public Error(int code, String message) {
            super(new JSONObject());
            get().put("error", code);
            get().put("errorMessage", message);
        }
    }

    public static class NamedValue extends BridgeResponse {
        public NamedValue(String name, Object value) {
            super(new JSONObject());
            get().put(name, value);
        }
    }
}
