// Stand-in for the trade protocol SDK's config service (no registry serves it): it answers with the config JSON
// it was last given (updateConfig), parsed; null before any.
package com.alibaba.alibcprotocol.route.config;

import com.alibaba.alibcprotocol.route.model.ConfigDO;
import com.alibaba.fastjson.JSON;

public final class AlibcConfigService {
    private static final AlibcConfigService INSTANCE = new AlibcConfigService();
    private volatile ConfigDO config;

    private AlibcConfigService() {
    }

    public static AlibcConfigService getInstance() {
        return INSTANCE;
    }

    public ConfigDO getConfig() {
        return config;
    }

    public void updateConfig(String json) {
        config = json == null ? null : JSON.parseObject(json, ConfigDO.class);
    }
}
