/*
 * Bridges JavaScript calls to asynchronous thor API requests that are addressed by three path
 * segments. Both entry methods read their inputs from the options map through getOption. They
 * split a URL or path into three segments and pass those segments, together with the request data,
 * to ApiExecManager. A successful body is parsed as JSON before it reaches the success callback.
 * Network errors and local validation failures both reach the fail callback as a map built by
 * appendErrorInfo.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.fenvolin.jalbelor.weex.utils.JSCallbackHelper;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class VRequestModule extends WXModule {

    public static final String MODULE_NAME = "vRequest";

    /**
     * The url key is read only by requestThorByUrl and the path key only by requestThor, while the
     * type and data keys are read by both methods.
     */
    public static final String KEY_URL = "url";

    public static final String KEY_DATA = "data";

    public static final String KEY_TYPE = "type";

    public static final String KEY_PATH = "path";

    @JSMethod(uiThread = false)
    public void requestThorByUrl(Map<String, Object> options, final JSCallback success, final JSCallback fail) {
        if (options != null) {
            String url = getOption(options, KEY_URL, "");
            String requestType = getOption(options, KEY_TYPE, "POST");
            Map<String, Object> params = getOption(options, KEY_DATA, new HashMap<String, Object>());

            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                // Only one leading slash is removed. Java's split drops trailing empty strings, so
                // /a/b/c/ still yields three parts, while /a/b or /a/b/c/d go to the fail branch.
                String[] splits = path.replaceFirst("^/", "").split("/");

                if(splits.length == 3) {
                    ApiExecManager.getInstance().asyncThorRequest(splits[0], splits[1], splits[2],
                            params, new Callback.DefaultCommonCallback<String>() {
                                @Override
                    public void onSuccess(String string) {
                                    LogUtils.info(string);
                                    // The body is parsed with fastjson, so JavaScript receives an
                                    // object or array rather than the raw string.
                                    JSCallbackHelper.invoke(success, JSON.parse(string));
                                }

                                @Override
                    public void onFail(IRequestError requestError) {
                                    if (fail != null) {
                                        fail.invoke(appendErrorInfo(requestError.getApiErrorCode(), requestError.getSubCode(),
                                                requestError.getErrorMsg(),requestError.getDescription()));
                                    }
                                }
                            });
                } else if(fail != null) {
                    fail.invoke(appendErrorInfo(-1, -1,
                             "url format  must be a thor url", ""));
                }
            } else if(fail != null) {
                fail.invoke(appendErrorInfo(-1, -1, "url is null", ""));
            }


        }
    }

    /**
     * Accepts either a full http(s) URL, whose path is used, or a bare path such as a/b/c, which
     * gets a leading slash prepended. Unlike requestThorByUrl, the data value may be any Object
     * rather than a Map.
     */
    @JSMethod(uiThread = false)
    public void requestThor(final Map<String, Object> options, final JSCallback success, final JSCallback fail) {
        if (options != null) {
            String url = getOption(options, KEY_PATH, "");
            String path = null;
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                Uri uri = Uri.parse(url);
                path = uri.getPath();
            } else {
                path = "/" + url;
            }

            String requestType = getOption(options, KEY_TYPE, "POST");
            Object params = getOption(options, KEY_DATA, new Object());

            if (!TextUtils.isEmpty(path)) {
                // The leading slash is kept here, so /a/b/c splits into "", a, b and c; this is
                // why the check expects length 4 and the request uses indexes 1 to 3. A bare path
                // already starting with a slash becomes //a/b/c, splits into five parts and fails.
                String[] splits = path.split("/");

                if(splits.length == 4) {
                    ApiExecManager.getInstance().asyncThorRequest(splits[1], splits[2], splits[3],
                            params, new Callback.DefaultCommonCallback<String>() {
                                @Override
                                public void onSuccess(String string) {
                                    LogUtils.info(string);
                                    JSCallbackHelper.invoke(success, JSON.parse(string));
                                }

                                @Override
                                public void onFail(IRequestError requestError) {
                                    if (fail != null) {
                                        fail.invoke(appendErrorInfo(requestError.getApiErrorCode(), requestError.getSubCode(),
                                                requestError.getErrorMsg(),requestError.getDescription()));
                                    }
                                }
                            });
                } else if(fail != null) {
                    fail.invoke(appendErrorInfo(-1, -1,
                            "url format  must be a thor format", ""));
                }
            } else if(fail != null) {
                fail.invoke(appendErrorInfo(-1, -1, "url is null", ""));
            }


        }
    }

    /**
     * Returns the stored value, or def when the key is absent or mapped to null. The cast is
     * unchecked, so a value of the wrong type throws ClassCastException at the caller's
     * assignment.
     */
    private <T> T getOption(Map<String, Object> options, String key, T def) {
        Object temp = options.get(key);
        if (temp == null) {
            temp = def;
        }
        return (T) temp;
    }

    /**
     * Builds the four-key error map passed to fail callbacks and logs it before returning it.
     */
    private Map<String, Object> appendErrorInfo(int code, int subCode, String msg, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("subCode", subCode);
        params.put("message", msg);
        params.put("description", desc);
        LogUtils.e(params.toString());
        return params;
    }
}
