/** Stand-in for the Weex SDK (not a renderer): render strategy flag (no effect in the stand-in). */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
