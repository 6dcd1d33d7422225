/** Stand-in for the host network layer's URL helpers (com.fenvolin.jalbelor.network.WDHttpUtils). */
package com.fenvolin.jalbelor.network;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class WDHttpUtils {

    public static String urlDecode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    /** Appends key=value to the query. A null or empty url, an empty key or a null value leaves the url as it is. */
    public static String appendUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /** Appends every entry with a non-empty key and a non-null value. A null or empty url is returned as it is. */
    public static String appendUrlParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** Each value goes in as a String (objects and arrays as their JSON text); null stays null. */
    public static Bundle parseJSONObjToBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            bundle.putString(entry.getKey(), value == null ? null : value.toString());
        }
        return bundle;
    }
}
