// Stand-in for the app-launch SDK's launch description (no registry serves it).
package com.alibaba.alibclinkpartner.smartlink.config;

import java.util.HashMap;
import java.util.Map;

public class ALSLUri {
    public enum ALSLdegradeType {
        H5, Download, NONE
    }

    public String url;
    public String target;
    public String packageName;
    public String action;
    public String module;
    public String backUrl;
    public String degradeH5Url;
    public ALSLdegradeType degradeType = ALSLdegradeType.H5;
    public String bcFlSrc;
    public Map<String, String> extraParam = new HashMap<>();
}
