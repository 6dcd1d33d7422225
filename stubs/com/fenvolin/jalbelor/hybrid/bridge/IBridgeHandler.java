/** Stand-in for the host hybrid bridge's handler interface (com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler). */
package com.fenvolin.jalbelor.hybrid.bridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeHandler {

    /** Returns true when the call was handled. */
    boolean handle(String mod, String com, JSONObject params);
}
