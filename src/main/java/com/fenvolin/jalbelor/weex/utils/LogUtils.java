/*
 * Logging helpers for the weex plugin: d, e and info write to Android's log under one fixed tag,
 * while getLogger returns the host's named logger.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.util.Log;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

/**
 * weex 插件日志
 */
public final class LogUtils {

    private static final String TAG = "weex-plugin";

    public static Logger getLogger(String tag) {
        return LoggerFactory.getLogger(tag);
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
