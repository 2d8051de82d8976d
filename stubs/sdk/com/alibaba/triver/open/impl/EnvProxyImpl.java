// Stand-in for the mini-app container's default environment proxy (no registry serves the container): it knows
// no environment value; hosts subclass it and answer their own keys.
package com.alibaba.triver.open.impl;

public class EnvProxyImpl {
    public String getEnvValue(String key) {
        return null;
    }
}
