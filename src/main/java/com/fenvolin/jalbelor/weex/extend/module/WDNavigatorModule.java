/*
 * Lets scripts open native, script-driven and web pages, close the current page with a result,
 * receive results from pages they opened, and set the title bar. openPage and openPageForResult
 * pick a route from pageType, which defaults to nativePage. Native and script pages go through the
 * boostbus service, the latter via the universal_wx_page route, while web pages go through
 * WDWebPageHelper. Page options are packed by wrapJsonToBundle for boostbus routes and by
 * BundleJsonConverter for web pages. Results come back through onActivityResult, which fires
 * onPageResultEvent to the script, and close sets the result on the finishing side.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.qualator.framework.Framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 供 WEEX 打开 NATIVE 页面、WEEX 页面和 WEB 页面，NATIVE 页面与 WEEX 页面通过 BOOSTBUS 服务打开。
 */
public class WDNavigatorModule extends WXModule {


    public static final String MODULE_NAME = "wdNavigator";

    /**
     * Keys read from the script's option object.
     */
    public static final String PAGE_TYPE = "pageType";
    public static final String PAGE_NAME = "pageName";
    public static final String PAGE_PARAMS = "pageParams";         // JSON type。Extra data send to next page.
    public static final String PAGE_RES_CODE = "pageResCode";      // Result code while finish page.
    public static final String PAGE_REQ_CODE = "pageReqCode";      // Request code while open page.
    public static final String ON_PAGE_RESULT_EVENT = "onPageResultEvent";

    public static final String NATIVE_PAGE = "nativePage";
    public static final String WEEX_PAGE = "weexPage";
    public static final String WEB_PAGE = "webPage";

    /**
     * Keys and values of the object sent to the success or error callback.
     */
    public static final String CALLBACK_MESSAGE = "message";
    public static final String CALLBACK_RESULT = "result";
    public static final String MSG_PARAM_ERR = "WX_PARAM_ERR";
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "WX_FAILED";

    /**
     * Request code used when pageReqCode is absent or 0.
     */
    public static final int DEFAULT_REQ_CODE = 8996;

    @JSMethod(uiThread = true)
    public void openPage(JSONObject jsonObject,  JSCallback callback, JSCallback errorCallback) {

        // A null option object returns without invoking either callback.
        if(jsonObject != null){
            String pageName = jsonObject.getString(PAGE_NAME);
            String pageType = jsonObject.getString(PAGE_TYPE);
            // No pageType means a native page.
            if(TextUtils.isEmpty(pageType)){
                pageType = NATIVE_PAGE;
            }
            JSONObject ret = new JSONObject();
            switch(pageType){
                case NATIVE_PAGE:
                    // For a native page an empty pageName returns early, and neither callback is
                    // called.
                    if(!TextUtils.isEmpty(pageName)){
                        IBoostbusService boostbusService = Framework.service("boostbus_service");
                        // The service is looked up on each call. pageParams reach the page wrapped
                        // as a JSON string under params, or as null when absent.
                        boostbusService.openPage(mWXSDKInstance.getContext(), pageName, wrapJsonToBundle(jsonObject.getJSONObject(PAGE_PARAMS)));
                        ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                    } else {
                        return;
                    }
                    break;
                case WEEX_PAGE:
                    Bundle params = wrapJsonToBundle(jsonObject.getJSONObject(PAGE_PARAMS));
                    // Script pages always need a bundle to carry pageName, so a missing pageParams
                    // yields a fresh one.
                    if(params == null){
                        params = new Bundle();
                    }
                    // pageName is stored as an extra beside params, so the universal_wx_page route
                    // receives both.
                    params.putString(PAGE_NAME, pageName);
                    IBoostbusService boostbusService = Framework.service("boostbus_service");
                    boostbusService.openPage(mWXSDKInstance.getContext(), "universal_wx_page", params);
                    ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                    break;
                case WEB_PAGE:
                    // Web pages receive pageParams converted by BundleJsonConverter, not the
                    // single params string used for boostbus routes.
                    WDWebPageHelper.openWebPage(mWXSDKInstance.getContext(), BundleJsonConverter.toBundle(jsonObject.getJSONObject(PAGE_PARAMS)));
                    ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                    break;
                default:
                    ret.fluentPut(CALLBACK_RESULT, MSG_FAILED);
                    ret.fluentPut(CALLBACK_MESSAGE, "Open page failed.");
                    // An unknown pageType sends the failure object to errorCallback instead. For
                    // example, pageType video gives {result: WX_FAILED, message: Open page
                    // failed.}.
                    callback = errorCallback;
                    break;
            }
            // Success paths report {result: WX_SUCCESS} after the open call returns.
            if(callback != null){
                callback.invoke(ret);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void openPageForResult(JSONObject jsonObject, JSCallback callback, JSCallback errorCallback){
        if(jsonObject != null){
            String pageName = jsonObject.getString(PAGE_NAME);
            // Unlike openPage, an empty pageName returns before pageType is examined, for every
            // page type.
            if(TextUtils.isEmpty(pageName)){
                return;
            }

            String pageType = jsonObject.getString(PAGE_TYPE);
            if(TextUtils.isEmpty(pageType)){
                pageType = NATIVE_PAGE;
            }

            // getIntValue gives 0 for a missing key, so an absent code and an explicit 0 both
            // become 8996. onActivityResult later echoes this code back as pageReqCode.
            int reqCode = jsonObject.getIntValue(PAGE_REQ_CODE);
            if(reqCode == 0){
                reqCode = DEFAULT_REQ_CODE;
            }

            JSONObject ret = new JSONObject();
            // Starting a page for a result needs an Activity.
            if(mWXSDKInstance.getContext() instanceof Activity){
                Activity activity = (Activity)mWXSDKInstance.getContext();
                switch(pageType){
                    case NATIVE_PAGE:
                        IBoostbusService boostbusService = Framework.service("boostbus_service");
                        boostbusService.openPageForResult(activity, pageName, wrapJsonToBundle(jsonObject.getJSONObject(PAGE_PARAMS)), reqCode);
                        ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                        break;
                    case WEEX_PAGE:
                        Bundle params = wrapJsonToBundle(jsonObject.getJSONObject(PAGE_PARAMS));
                        if(params == null){
                            params = new Bundle();
                        }
                        params.putString(PAGE_NAME, pageName);

                        IBoostbusService wxBoostbusService = Framework.service("boostbus_service");
                        wxBoostbusService.openPageForResult(activity, "universal_wx_page", params, reqCode);
                        ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                        break;
                    case WEB_PAGE:
                        WDWebPageHelper.openWebPageForResult(activity, BundleJsonConverter.toBundle(jsonObject.getJSONObject(PAGE_PARAMS)), reqCode);
                        ret.fluentPut(CALLBACK_RESULT, MSG_SUCCESS);
                        break;
                    default:
                        ret.fluentPut(CALLBACK_RESULT, MSG_FAILED);
                        ret.fluentPut(CALLBACK_MESSAGE, "Open page failed.");
                        callback = errorCallback;
                        break;
                }

            }
            if(callback != null){
                callback.invoke(ret);
            }
        }
    }

    /**
     * Sets the result for the page that opened this one, then finishes the hosting Activity.
     */
    @JSMethod(uiThread = true)
    public void close(JSONObject jsonObject, JSCallback callback, JSCallback errorCallback){
        JSONObject ret = new JSONObject();
        if(mWXSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)mWXSDKInstance.getContext();
            if(jsonObject != null){
                    // A missing pageResCode gives 0, which equals Activity.RESULT_CANCELED.
                    int resCode = jsonObject.getIntValue(PAGE_RES_CODE);
                    Intent intent = null;
                    // Extras are set only when pageParams is present. Otherwise the result carries
                    // a null Intent, which this module's onActivityResult treats as nothing to
                    // forward.
                    Bundle params = wrapJsonToBundle(jsonObject.getJSONObject(PAGE_PARAMS));
                    if(params != null){
                        intent = new Intent();
                        intent.putExtras(params);
                    }
                    activity.setResult(resCode, intent);
            }
            ((Activity)mWXSDKInstance.getContext()).finish();
        } else {
            ret.fluentPut(CALLBACK_RESULT, MSG_FAILED);
            ret.fluentPut(CALLBACK_MESSAGE, "Close page failed.");
            callback = errorCallback;
        }
        // On success the callback gets an empty object.
        if(callback != null){
            callback.invoke(ret);
        }
    }

    /**
     * Packs the whole JSON object as one string under the key params. For example, {id:1} becomes
     * a bundle holding params = the text {"id":1}. A null input gives a null result.
     */
    private Bundle wrapJsonToBundle(JSONObject json){
        Bundle params = null;
        if(json != null) {
            params = new Bundle();
            params.putString("params", json.toJSONString());
        }
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map carries both codes plus each extra of the returned Intent under its own key. A
        // page closed through close with pageParams therefore delivers its JSON text under params.
        Map<String, Object> resultObj = new HashMap<String, Object>();
        resultObj.put(PAGE_REQ_CODE, requestCode);
        resultObj.put(PAGE_RES_CODE, resultCode);
        if(data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                for (String key : bundle.keySet()) {
                    resultObj.put(key, bundle.get(key));
                }
            }
            // The event fires only when an Intent came back; a result with null data is not
            // forwarded to the script.
            mWXSDKInstance.fireModuleEvent(ON_PAGE_RESULT_EVENT, this, resultObj);
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarTitle(String title, JSCallback callback) {
        // An empty title, or a host that is not a BaseCompatActivity, reports WX_FAILED as a bare
        // string rather than an object.
        if (TextUtils.isEmpty(title) || !(mWXSDKInstance.getContext() instanceof BaseCompatActivity)) {
            if (callback != null) {
                callback.invoke(MSG_FAILED);
            }
            return;
        }

        ((BaseCompatActivity) mWXSDKInstance.getContext()).setTitle(title);
        if (callback != null) {
            callback.invoke(MSG_SUCCESS);
        }
    }
}
