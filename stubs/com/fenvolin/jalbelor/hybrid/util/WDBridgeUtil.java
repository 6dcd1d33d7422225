/**
 * Stand-in for the host hybrid bridge's URL helper (com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil): parses
 * kdbridge://<mod>/<com>?param=<url-encoded JSON> (plain query parameters are taken as well) and hands the call
 * to a handler.
 */
package com.fenvolin.jalbelor.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler;

public class WDBridgeUtil {

    private static final String TAG = "WDBridgeUtil";
    private static final String SCHEME_PREFIX = "kdbridge://";

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(SCHEME_PREFIX);
    }

    /** The trailing strings are accepted and not used. Returns what the handler returned, false for a non-bridge url. */
    public static boolean handleBridgeUrl(String url, IBridgeHandler handler, String... ignored) {
        if (!isBridgeUrl(url) || handler == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String mod = uri.getHost();
        String com = uri.getPath();
        if (com != null && com.startsWith("/")) {
            com = com.substring(1);
        }
        JSONObject params = new JSONObject();
        for (String key : uri.getQueryParameterNames()) {
            if (!"param".equals(key)) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        String param = uri.getQueryParameter("param");
        if (!TextUtils.isEmpty(param)) {
            Object parsed;
            try {
                parsed = JSON.parse(param);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed instanceof JSONObject) {
                params.putAll((JSONObject) parsed);
            } else {
                params.put("param", param);
            }
        }
        Log.i(TAG, "bridge " + mod + "/" + com + " " + params);
        return handler.handle(mod, com, params);
    }
}
