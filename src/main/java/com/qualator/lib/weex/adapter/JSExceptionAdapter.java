/*
 * Handles JavaScript exceptions raised by the Weex runtime: release builds report each one and,
 * except for bridge-key and JS-execution error codes, broadcast it as JSON within the app; debug
 * builds only log it.
 */
package com.qualator.lib.weex.adapter;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.utils.WXLogUtils;
import com.qualator.lib.weex.utils.WXReportUtils;

/**
 * <p>
 * JS异常适配
 */

public class JSExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        if (!WXEnvironment.isApkDebugable()) {
            WXReportUtils.reportJsException(exception);
            // Broadcasting needs the application context, so without it the exception is only
            // reported.
            if (WXEnvironment.getApplication() != null) {
                try {
                    // These two error codes are still reported above but never broadcast.
                    if (exception.getErrCode().equals(WXErrorCode.WX_KEY_EXCEPTION_WXBRIDGE)
                            || exception.getErrCode().equals(WXErrorCode.WX_ERR_JS_EXECUTE)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.qualator.weex.js_exception");
                    // Receivers registered for this action read the exception as a fastjson string
                    // under this extra key.
                    intent.putExtra("js_exception_adapter", JSON.toJSONString(exception));
                    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                } catch (Exception e) {
                    // Any failure while serializing or broadcasting is logged and swallowed so
                    // exception handling never throws.
                    WXLogUtils.e(e.getMessage());
                }
            }
        } else { // debug模式下直接输出异常日志
            WXLogUtils.e(exception.toString());
        }
    }

}
