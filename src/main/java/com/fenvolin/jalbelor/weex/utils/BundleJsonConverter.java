package com.fenvolin.jalbelor.weex.utils;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Bundle 与 JSONObject 互转
 */
public class BundleJsonConverter {

    /**
     * Every extra becomes a JSON value; a nested Bundle becomes a nested object. A null bundle
     * gives an empty object.
     */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                value = toJson((Bundle) value);
            }
            json.put(key, value);
        }
        return json;
    }

    /**
     * Strings, numbers and booleans keep their type; nested objects and arrays are put as JSON
     * strings. A null object gives an empty Bundle.
     */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof CharSequence || value instanceof Character) {
                bundle.putString(key, value.toString());
            } else {
                bundle.putString(key, JSON.toJSONString(value));
            }
        }
        return bundle;
    }

    public static String toJsonString(Bundle bundle) {
        return toJson(bundle).toJSONString();
    }

    /**
     * The intent's extras; an empty Bundle when there are none.
     */
    public static Bundle convert(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : extras;
    }

    /**
     * The value as a String, or "" when the object or the value is missing.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        String value = json.getString(key);
        return value == null ? "" : value;
    }
}
