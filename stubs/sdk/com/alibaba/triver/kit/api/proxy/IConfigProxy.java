// Stand-in for the mini-app kit's config proxy interface (no registry serves the container): config values by
// group and name, with listeners for changes.
package com.alibaba.triver.kit.api.proxy;

import java.util.Map;

public interface IConfigProxy {
    Map<String, String> getConfigsByGroup(String group);

    String getConfigsByGroupAndName(String group, String name, String defaultValue);

    void registerListener(String group, ConfigListener listener);

    void unregisterListener(String group, ConfigListener listener);

    String getCustomConfigsByGroup(String group);

    /** Told of config changes of a group (the stand-in container changes no config). */
    interface ConfigListener {
    }
}
