// Stand-in for the trade protocol SDK's "misc" config section (no registry serves it): the mini-app config (a
// JSON string of groups) and the address of the suite-config API.
package com.alibaba.alibcprotocol.route.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MiscDO {
    public String miniConf;
    public String extConfigApi;

    public JSONObject getMiniConfJson() {
        return miniConf == null ? null : JSON.parseObject(miniConf);
    }

    public String getExtConfigApi() {
        return extConfigApi;
    }
}
