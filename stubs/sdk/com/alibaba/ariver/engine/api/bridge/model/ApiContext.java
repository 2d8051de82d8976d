// Stand-in for the mini-app container's JSAPI call context (no registry serves the container): the name of
// the JSAPI being called.
package com.alibaba.ariver.engine.api.bridge.model;

public class ApiContext {
    public final String action;

    public ApiContext(String action) {
        this.action = action;
    }
}
