// Stand-in for the ad/commission SDK (no registry serves it). It answers from its input: the click id is the
// ad URL's own; a web link converts (AlibcAdUtils.convert), anything else fails.
package com.alibaba.alibcad;

import com.alibaba.alibcad.util.AlibcAdUtils;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.taobao.alimama.bc.api.AdSDK;
import com.taobao.alimama.bc.service.CommonService;

import java.util.Map;

public final class AlibcAdSDK {
    private static final AlibcAdSDK INSTANCE = new AlibcAdSDK();

    private AlibcAdSDK() {
    }

    public static AlibcAdSDK getInstance() {
        return INSTANCE;
    }

    public String handleAdUrl(String url) {
        return AdSDK.getService(CommonService.class).handleAdUrlForClickId(url);
    }

    public void commitTaokeInfo(String url, Map<String, String> ext, CpsCommitCallback callback) {
        AlibcAdUtils.convert(url, ext, callback);
    }
}
