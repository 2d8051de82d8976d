/*
 * Serves mini-app configuration groups to the container from the mini-program section of the
 * shared SDK config. getConfigsByGroup walks config, misc and the miniConf JSON and turns the
 * named group object into a string map; getConfigsByGroupAndName looks up one key in that map.
 */
package com.alibaba.alibctriver;

import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.model.ConfigDO;
import com.alibaba.alibcprotocol.route.model.MiscDO;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AliBcTriverConfigProxy implements IConfigProxy {
    public static final String TAG = AliBcTriverConfigProxy.class.getSimpleName();

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        // A missing level (config, misc, miniConf or the group itself) ends in an empty immutable
        // map, never null.
        ConfigDO config = AlibcConfigService.getInstance().getConfig();
        if (config != null) {
            MiscDO misc = config.getMisc();
            if (misc != null) {
                JSONObject miniConf = misc.getMiniConfJson();
                if (miniConf != null) {
                    JSONObject groupConf = miniConf.getJSONObject(group);
                    if (groupConf != null) {
                        Map<String, String> map = new HashMap<>(16);
                        for (String key : groupConf.keySet()) {
                            // Each value is stringified, so a nested object becomes JSON text and
                            // a JSON null becomes "null".
                            map.put(key, String.valueOf(groupConf.get(key)));
                        }
                        return map;
                    }
                }
            }
        }
        return Collections.emptyMap();
    }

    @Override
    public String getConfigsByGroupAndName(String group, String name, String defaultValue) {
        Map<String, String > groupMap = getConfigsByGroup(group);
        // containsKey is checked first, so a key that is present wins over defaultValue whatever
        // its value.
        if (groupMap != null && groupMap.containsKey(name)) {
            return groupMap.get(name);
        }
        // defaultValue is the fallback when the group or the key name is absent.
        return defaultValue;
    }

    @Override
    public void registerListener(String group, ConfigListener configListener) {

    }

    @Override
    public void unregisterListener(String group, ConfigListener configListener) {

    }

    @Override
    public String getCustomConfigsByGroup(String group) {
        return null;
    }
}
