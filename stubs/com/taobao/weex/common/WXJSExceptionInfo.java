/** Stand-in for the Weex SDK (not a renderer): a page's JS exception (a fastjson bean). */
package com.taobao.weex.common;

/**
 * Holds only these five fields and a no-argument constructor, while the Weex SDK's class also
 * carries the SDK version, the JS framework version and extra parameters.
 */
public class WXJSExceptionInfo {
    private String instanceId;
    private String bundleUrl;
    private WXErrorCode errCode;
    private String function;
    private String exception;

    public WXJSExceptionInfo() {
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public void setErrCode(WXErrorCode errCode) {
        this.errCode = errCode;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{instanceId=" + instanceId + ", bundleUrl=" + bundleUrl + ", errCode=" + errCode
                + ", function=" + function + ", exception=" + exception + "}";
    }
}
