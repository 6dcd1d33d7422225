/*
 * Sends a weex APM event with its dimension map to the "weex" logger's du call, only in
 * release-compiled builds; other builds return without logging anything.
 */
package com.fenvolin.jalbelor.weex.utils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.jalbelor.build.WDBuild;

import java.util.Map;

/**
 * weex事件上报
 */
public final class WeexEventReporter {

    private static final Logger logger = LoggerFactory.getLogger("weex");

    public static void reportEvent(String apmTag, Map<String, Object> dimap) {
        if (!WDBuild.isReleaseCompile()) {
            return;
        }
        logger.du("weex", apmTag, new Object[]{dimap});
    }

}
