/** Stand-in for the Weex SDK (not a renderer): requested image quality. */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL,
    LOW,
    NORMAL,
    HIGH,
    AUTO
}
