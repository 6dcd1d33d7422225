package com.fenvolin.jalbelor.weex.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.Map;

/**
 * weex 埋点
 */
public class WeexTraceHelper {

    private static final Logger logger = LoggerFactory.getLogger("trace");

    /**
     * One trace record named category.indexKey with the given parameters.
     */
    public static void traceEvent(String category, String indexKey, Map<String, String> params) {
        logger.du("weex", category + "." + indexKey, params);
    }
}
