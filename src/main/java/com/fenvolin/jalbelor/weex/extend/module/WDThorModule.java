/*
 * Runs a named backend API request for scripts off the UI thread through ApiExecManager and
 * returns the outcome through one of two callbacks. On success the response text is logged and
 * parsed with fastjson before reaching the script. On failure the error fields are copied into a
 * map.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WDThorModule extends WXModule {

    public static final String MODULE_NAME = "wdThor";

    @JSMethod(uiThread = false)
    public void request(String apiName, String version, String authKey, Map<String, Object> params, final JSCallback success, final JSCallback failure) {

        ApiExecManager.getInstance().asyncThorRequest(apiName, version, authKey, params, new Callback.DefaultCommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                if(success != null){
                    LogUtils.d(s);
                    // The script receives the parsed JSON value rather than the raw response text.
                    success.invoke(JSON.parse(s));
                }
            }

            public void onFail(IRequestError error) {
                // A null error leaves ret null, so failure is invoked with null.
                Map<String, Object> ret = null;
                if(error != null){
                    ret = new HashMap<>();
                    ret.put("code", error.getApiErrorCode());
                    ret.put("subCode", error.getSubCode());
                    ret.put("message", error.getErrorMsg());
                    ret.put("description", error.getDescription());
                    LogUtils.e(ret.toString());
                }
                if(failure != null){
                    failure.invoke(ret);
                }
            }
        });
    }
}
