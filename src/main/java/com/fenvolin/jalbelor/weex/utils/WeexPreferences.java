/*
 * Reads and writes weex settings as strings in shared preferences obtained from StorageManager.
 * The long helpers use the "weex" file: putLong stores the decimal text and getLong parses it
 * back. getLong returns the default when the value is missing, empty or not a number.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvolin.lib.storage.StorageManager;

/**
 * weex 相关的 Preferences 读写
 */
public class WeexPreferences {

    public static void putLong(Context context, String key, long value) {
        putValue(context, "weex", key, Long.toString(value));
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, "weex", key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        try {
            String value = getValue(context, name, key);
            return TextUtils.isEmpty(value) ? defValue : Long.parseLong(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void putValue(Context context, String name, String key, Object value) {
        // An empty key or a null value is ignored without writing.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context, name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, String.valueOf(value));
        // apply queues the write and returns without waiting for it to reach storage.
        editor.apply();
    }

    private static String getValue(Context context, String name, String key) {
        SharedPreferences preferences = getPreferences(context, name);
        return preferences.getString(key, null);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // An empty name selects a file named after the app's package.
        String fixName = TextUtils.isEmpty(name) ? context.getPackageName() : name;
        return StorageManager.getInstance().getSharedPreferences(context, fixName, Context.MODE_PRIVATE, true);
    }
}
