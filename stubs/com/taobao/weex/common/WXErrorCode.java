/** Stand-in for the Weex SDK (not a renderer): error codes reported by the stand-in. */
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_KEY_EXCEPTION_WXBRIDGE("-1001", "bridge exception"),
    WX_ERR_JS_EXECUTE("-1002", "js execute error"),
    WX_KEY_EXCEPTION_INVOKE("-1003", "module invoke exception"),
    WX_RENDER_ERR_JS_RUNTIME("-1004", "js runtime error during render"),
    WX_ERR_BAD_TEMPLATE("-1005", "empty template"),
    WX_ERR_JSBUNDLE_DOWNLOAD("-1006", "bundle download failed");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
