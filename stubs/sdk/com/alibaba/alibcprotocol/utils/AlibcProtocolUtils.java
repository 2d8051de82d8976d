// Stand-in for the trade protocol SDK's URL and parameter helpers (no registry serves it). They do the work
// their callers rely on: a mini-app URL is one naming its app in "_ariver_appid"; the business type is "shop" or
// "detail" from the URL's (for a mini-app URL: its "page" parameter's) host and path; the mini-app to web
// conversion maps a detail or shop page to its web page and fails for anything else.
package com.alibaba.alibcprotocol.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public final class AlibcProtocolUtils {
    private static final String TAG = "AlibcProtocolUtils";

    private AlibcProtocolUtils() {
    }

    /** The query parameter of a URL, or null when it has none or is no hierarchical URL. */
    public static String query(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean verifyMiniappUrl(String url) {
        return !TextUtils.isEmpty(query(url, "_ariver_appid"));
    }

    public static String getBizType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(verifyMiniappUrl(url) ? String.valueOf(query(url, "page")) : url);
        String where = (uri.getHost() == null ? "" : uri.getHost()) + uri.getPath();
        where = where.toLowerCase(Locale.ROOT);
        if (where.contains("shop")) {
            return "shop";
        }
        return where.contains("item") || where.contains("detail") ? "detail" : "";
    }

    /** A parameter of a mini-app URL: its own query, else the page query in its "query" parameter; "" if none. */
    public static String parseTriverParam(String url, String key) {
        String value = query(url, key);
        if (TextUtils.isEmpty(value)) {
            String pageQuery = query(url, "query");
            value = TextUtils.isEmpty(pageQuery) ? null : query("?" + pageQuery, key);
        }
        return value == null ? "" : value;
    }

    /**
     * Adds params and ext to the URL: as query parameters, or (toPageQuery) into the mini-app's page query held
     * in its "query" parameter.
     */
    public static String reAssembleUrl(String url, Map<String, String> params, boolean toPageQuery,
                                       Map<String, Object> ext) throws Exception {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || !uri.isHierarchical()) {
            throw new IllegalArgumentException("url is invalid: " + url);
        }
        Map<String, String> added = new LinkedHashMap<>(params);
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                added.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Uri.Builder builder = uri.buildUpon();
        if (toPageQuery) {
            String old = uri.getQueryParameter("query");
            StringBuilder pageQuery = new StringBuilder(old == null ? "" : old);
            for (Map.Entry<String, String> entry : added.entrySet()) {
                pageQuery.append(pageQuery.length() > 0 ? "&" : "").append(Uri.encode(entry.getKey()))
                        .append('=').append(Uri.encode(entry.getValue()));
            }
            builder.clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!"query".equals(name)) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            builder.appendQueryParameter("query", pageQuery.toString());
        } else {
            for (Map.Entry<String, String> entry : added.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The launch parameters: the show params, the non-empty taoke params, "module" (bizType), "miniapp", extras. */
    public static Map<String, Object> obj2Map(Map<String, Object> showParams, Map<String, String> taokeParams,
                                              String bizType, boolean miniapp, Bundle extra) {
        Map<String, Object> map = new HashMap<>();
        if (showParams != null) {
            map.putAll(showParams);
        }
        buildTaokeParams(taokeParams, map);
        map.put("module", bizType);
        map.put("miniapp", miniapp);
        if (extra != null) {
            for (String key : extra.keySet()) {
                map.put(key, extra.get(key));
            }
        }
        return map;
    }

    public static <V> void buildTaokeParams(Map<String, String> taokeParams, Map<String, V> into) {
        if (taokeParams == null) {
            return;
        }
        for (Map.Entry<String, String> entry : taokeParams.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                @SuppressWarnings("unchecked") V value = (V) entry.getValue();
                into.put(entry.getKey(), value);
            }
        }
    }

    public static String getApplinkType(boolean converted, boolean miniapp) {
        return (miniapp ? "miniapp" : "h5") + (converted ? "_converted" : "");
    }

    /** Converts a mini-app detail or shop page to its web page ("result"); anything else fails. */
    public static void convertUrl(String url, NetworkRequestListener listener) {
        NetworkResponse response = new NetworkResponse();
        String bizType = getBizType(url);
        String page = query(url, "page");
        String id = null;
        if (verifyMiniappUrl(url) && page != null) {
            id = query(page, "detail".equals(bizType) ? "id" : "shop_id");
        }
        if (TextUtils.isEmpty(id) || bizType.isEmpty()) {
            response.errorCode = "NO_WEB_PAGE";
            response.errorMsg = "no web page for " + url;
            listener.onError(0, response);
            return;
        }
        response.data = new HashMap<>();
        response.data.put("result", "detail".equals(bizType)
                ? "https://item.taobao.com/item.htm?id=" + Uri.encode(id)
                : "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + Uri.encode(id));
        listener.onSuccess(0, response);
    }

    /** The fields of the response's data as strings (null for JSON null); empty when it has no data. */
    public static Map<String, String> parseMtopResponse(MtopResponse response) {
        Map<String, String> map = new HashMap<>();
        JSONObject data = response == null ? null : response.getDataJsonObject();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.isNull(key) ? null : data.optString(key));
            }
        }
        return map;
    }

    public static void sendTraceLog(boolean success, String module, String point, String type, String msg,
                                    Map<String, Object> details) {
        Log.println(success ? Log.INFO : Log.ERROR, TAG, module + " " + point + " " + type + " " + msg + " " + details);
    }
}
