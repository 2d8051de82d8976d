/*
 * Holds one process-wide template map; addTemplates merges entries in, replacing existing keys,
 * and getTemplateMaps exposes the live map itself.
 */
package com.jaltetro.shmlist.template;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public enum TemplateManager {
    INSTANCE;
    private ConcurrentHashMap<String, Object> templateMaps = new ConcurrentHashMap<>();

    public void addTemplates(HashMap<String, Object> map) {
        templateMaps.putAll(map);
    }

    public ConcurrentHashMap<String, Object> getTemplateMaps() {
        return templateMaps;
    }
}
