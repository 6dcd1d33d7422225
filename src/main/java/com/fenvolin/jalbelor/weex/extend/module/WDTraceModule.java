/*
 * Passes a script's trace event, with its category, index key and string parameters, straight to
 * WeexTraceHelper.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import com.fenvolin.jalbelor.weex.util.WeexTraceHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WDTraceModule extends WXModule {

    public static final String MODULE_NAME = "wdTrace";

    @JSMethod
    public void traceEvent(String category, String indexKey, Map<String, String> parameters ){
        WeexTraceHelper.traceEvent(category, indexKey, parameters);
    }
}
