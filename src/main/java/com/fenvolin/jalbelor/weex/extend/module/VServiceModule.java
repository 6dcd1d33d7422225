/*
 * Forwards a JavaScript service call to KDRouter and reports the outcome through one JSCallback.
 * callService converts the params object to a Bundle. It routes the name UNIPayService as an
 * activity and any other name as a service. Both routes report back through setResult as a status
 * and data object.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class VServiceModule extends WXModule {

    public static final String MODULE_NAME = "vService";

    @JSMethod
    public void callService(JSONObject paramsData, final JSCallback callback) {
        if (paramsData != null) {
            String serviceName = paramsData.getString("serviceName");
            if (!TextUtils.isEmpty(serviceName)) {
                JSONObject data = paramsData.getJSONObject("params");

                Bundle extras = new Bundle();
                // Falls back to an empty Bundle when the conversion returns null, so putExtras
                // always receives a Bundle.
                if (BundleJsonConverter.toBundle(data) != null) {
                    extras = BundleJsonConverter.toBundle(data);
                }

                if ("UNIPayService".equals(serviceName)){
                    KDRouter.activity("UNIPayService")
                            .putExtras(extras)
                            .setCallback(new IRouteResultCallback() {
                                @Override
                                public void onResult(RouteIntent routeIntent, int code, Bundle bundle) {
                                    // The result bundle is turned into JSON text and parsed back,
                                    // so data holds an object with status 1. The code argument is
                                    // not forwarded.
                                    String result = BundleJsonConverter.toJsonString(bundle);
                                    setResult(1, JSON.parse(result), callback);
                                }

                                @Override
                                public void onException(RouteIntent routeIntent, Exception e) {
                                    // A routing exception is reported as status 0 with a fixed
                                    // message rather than the exception details.
                                    setResult(0, "调用失败", callback);
                                }
                            }).action(mWXSDKInstance.getContext());
                }else{
                    KDRouter.service(serviceName)
                            .putExtras(extras)
                            .setCallback(new IRouteResultCallback() {
                                @Override
                                public void onResult(RouteIntent routeIntent, int code, Bundle bundle) {
                                    String result = BundleJsonConverter.toJsonString(bundle);
                                    setResult(1, JSON.parse(result), callback);
                                }

                                @Override
                                public void onException(RouteIntent routeIntent, Exception e) {
                                    setResult(0, "调用失败", callback);
                                }
                            }).action(mWXSDKInstance.getContext());
                }
            }

        }
    }

    /**
     * Wraps the code and payload as status and data, and does nothing when callback is null.
     */
    private void setResult(int code, Object msg, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("status", code);
        result.put("data", msg);
        if (callback != null) {
            callback.invoke(result);
        }
    }

}
