/** Stand-in for the Weex SDK's inspector (not a renderer): a debug web socket client (no methods are called). */
package com.taobao.weex.devtools.debug;

public interface IWebSocketClient {
}
