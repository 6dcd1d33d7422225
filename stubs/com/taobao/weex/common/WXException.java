/** Stand-in for the Weex SDK (not a renderer): checked exception of the registration calls. */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
