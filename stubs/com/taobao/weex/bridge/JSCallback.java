/** Stand-in for the Weex SDK (not a renderer): a callback handed from JS to a module method. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
