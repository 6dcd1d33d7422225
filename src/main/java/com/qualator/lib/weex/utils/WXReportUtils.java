/*
 * Reports weex page events through one host logger under the weex module: JS exceptions,
 * downgrades, page opens, render results, load and open timings, and free-form events. Each method
 * passes the event name and its arguments to logger.du unchanged. getMemoryUsage supplies a heap
 * figure a caller can include in a report.
 */
package com.qualator.lib.weex.utils;

import com.fenvolin.lib.log.Logger;
import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * weex 页面数据上报: each call is one report record through the host logger.
 */
public class WXReportUtils {

    private static final String MODULE = "weex";

    private static final Logger logger = Logger.getLogger("WXReportUtils");

    public static void reportJsException(WXJSExceptionInfo exceptionInfo) {
        logger.du(MODULE, "js_exception", exceptionInfo);
    }

    public static void reportDowngrade(String pageName, String type, String msg) {
        logger.du(MODULE, "downgrade", pageName, type, msg);
    }

    public static void reportOpen(String pageName) {
        logger.du(MODULE, "open", pageName);
    }

    public static void reportRender(String pageName, String result) {
        logger.du(MODULE, "render", pageName, result);
    }

    public static void reportPageLoadTime(String pageName, String downloadTime, String parseTime, String loadTime, String loadType) {
        logger.du(MODULE, "page_load_time", pageName, downloadTime, parseTime, loadTime, loadType);
    }

    public static void reportPageOpenTime(String pageName, long openTime, String source) {
        logger.du(MODULE, "page_open_time", pageName, openTime, source);
    }

    public static void reportLog(String event, Object[] args) {
        logger.du(MODULE, event, args);
    }

    /**
     * Bytes of the Java heap in use.
     */
    public static Long getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Heap taken right now, e.g. 64 MB reserved with 20 MB free gives 44 MB; heap not yet
        // reserved up to maxMemory is not counted.
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
