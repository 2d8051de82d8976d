// Stand-in for the ad/commission SDK's link conversion (no registry serves it). It answers from its input: a
// web link naming an item or shop (id, shop_id or user_id) converts to a commission link
// (s.click.taobao.com/t?e=<the link>, status "1"); a web link naming none gives an empty link and status "3";
// ext is the given ext as a JSON string ("{}" when none); any other URL fails.
package com.alibaba.alibcad.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public final class AlibcAdUtils {
    private AlibcAdUtils() {
    }

    public static void executeConvert(boolean miniapp, String bizType, String url, String recoveryId,
                                      CpsCommitCallback callback) {
        convert(url, null, callback);
    }

    /** Converts a web link (ext, when given, comes back as a JSON string); any other URL fails. */
    public static void convert(String url, Map<String, String> ext, CpsCommitCallback callback) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            callback.onFail("PARAM_ERROR", "url is no web link: " + url);
            return;
        }
        JSONObject data = new JSONObject();
        boolean named = !TextUtils.isEmpty(AlibcProtocolUtils.query(url, "id"))
                || !TextUtils.isEmpty(AlibcProtocolUtils.query(url, "shop_id"))
                || !TextUtils.isEmpty(AlibcProtocolUtils.query(url, "user_id"));
        data.put("url", named ? "https://s.click.taobao.com/t?e=" + Uri.encode(url) : "");
        data.put("status", named ? "1" : "3");
        data.put("ext", JSON.toJSONString(ext != null ? ext : new HashMap<String, String>()));
        JSONObject body = new JSONObject();
        body.put("data", data);
        callback.onSuccess(new MtopResponse(body.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }
}
