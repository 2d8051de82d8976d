// Stand-in for the trade protocol SDK's component registry (no registry serves it): an SDK or component exists
// when its class is on the class path.
package com.alibaba.alibcprotocol.manager;

public final class AlibcSdkManager {
    private static final AlibcSdkManager INSTANCE = new AlibcSdkManager();

    private AlibcSdkManager() {
    }

    public static AlibcSdkManager getInstance() {
        return INSTANCE;
    }

    public boolean verifySdkExist(String name) {
        String className;
        switch (String.valueOf(name)) {
            case "ad_sdk":
                className = "com.alibaba.alibcad.AlibcAdSDK";
                break;
            case "login_sdk":
                className = "com.alibaba.alibclogin.AlibcLogin";
                break;
            case "applink_sdk":
            case "applink_component":
                className = "com.alibaba.alibcapplink.AlibcAppLink";
                break;
            default:
                return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean supportComponent(String name) {
        return verifySdkExist(name);
    }
}
