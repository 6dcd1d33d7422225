/** Stand-in for the Weex SDK (not a renderer): something told when its instance is destroyed. */
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
