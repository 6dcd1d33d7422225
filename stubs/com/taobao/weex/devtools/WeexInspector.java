/** Stand-in for the Weex SDK's inspector (not a renderer): keeps the web socket client it is given. */
package com.taobao.weex.devtools;

import com.taobao.weex.devtools.debug.IWebSocketClient;

public class WeexInspector {
    private static IWebSocketClient sWebSocketClient;

    public static void overrideWebSocketClient(IWebSocketClient client) {
        sWebSocketClient = client;
    }
}
