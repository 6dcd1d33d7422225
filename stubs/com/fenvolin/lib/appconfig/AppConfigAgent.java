/**
 * Stand-in for the host's remote app config (com.fenvolin.lib.appconfig.AppConfigAgent): the config JSON is kept
 * in SharedPreferences "app_config" under key "config" (set with setConfig) and read by a path of object keys.
 */
package com.fenvolin.lib.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AppConfigAgent {

    private static final String TAG = "AppConfigAgent";
    private static final String PREFS = "app_config";
    private static final String KEY = "config";

    public static void setConfig(Context context, String json) {
        prefs(context).edit().putString(KEY, json).apply();
    }

    /** The value at the path as a String (objects and arrays as JSON text), or null when any step is missing. */
    public static String getConfigParams(Context context, String... path) {
        if (path == null || path.length == 0) {
            return null;
        }
        String json = prefs(context).getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Object node;
        try {
            node = JSON.parse(json);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad config: " + e.getMessage());
            return null;
        }
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).get(key);
        }
        return node == null ? null : node.toString();
    }

    public static String getConfigParamsByDefault(Context context, String def, String... path) {
        String value = getConfigParams(context, path);
        return value == null ? def : value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
