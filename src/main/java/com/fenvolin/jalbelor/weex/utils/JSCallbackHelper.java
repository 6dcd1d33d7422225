package com.fenvolin.jalbelor.weex.utils;

import com.taobao.weex.bridge.JSCallback;

/**
 * JS 回调工具
 */
public class JSCallbackHelper {

    /**
     * Invokes the callback with the data; a null callback is skipped.
     */
    public static void invoke(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(data);
        }
    }
}
