/** Stand-in for the Weex SDK (not a renderer): receives the JS exceptions of pages. */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
