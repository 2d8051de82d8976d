// Stand-in for the ad SDK's common service (no registry serves it): an ad URL's click id is its "clickid"
// parameter ("" when it has none).
package com.taobao.alimama.bc.service;

import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;

public class CommonService {
    public String handleAdUrlForClickId(String url) {
        String clickId = AlibcProtocolUtils.query(url, "clickid");
        return clickId == null ? "" : clickId;
    }
}
