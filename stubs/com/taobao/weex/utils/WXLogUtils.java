/** Stand-in for the Weex SDK (not a renderer): logging through android.util.Log with tag "weex". */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static final String TAG = "weex";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
