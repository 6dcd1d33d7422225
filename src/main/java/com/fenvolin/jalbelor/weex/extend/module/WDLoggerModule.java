package com.fenvolin.jalbelor.weex.extend.module;

import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Logging bridge for scripts; both methods run off the UI thread and forward the message to
 * LogUtils.
 */
public class WDLoggerModule extends WXModule {

    public static final String MODULE_NAME = "wdLogger";

    @JSMethod(uiThread = false)
    public void d(String msg){
        LogUtils.d(msg);
    }

    @JSMethod(uiThread = false)
    public void e(String msg){
        LogUtils.e(msg);
    }
}
