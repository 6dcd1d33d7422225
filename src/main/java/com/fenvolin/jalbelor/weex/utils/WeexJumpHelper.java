/*
 * Static navigation helpers for Weex pages. The routerCenter overloads normalise their arguments
 * and all end in the five-argument routerCenter. That method routes through the boostbus service
 * when a result callback is given, and through KDRouter otherwise. degrade2Ex and degrade pick a
 * fallback when a Weex page can't be used: a registered "<pageName>_Native" page first, then an H5
 * URL. Both native-page and Weex-page checks read the page service's alias list for
 * WeexDefaultActivity.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.boostbus.api.IPageService;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.taobao.weex.bridge.JSCallback;
import com.qualator.framework.Framework;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeexJumpHelper {

    /**
     * Forward navigations in routerCenter pass this request code; the degrade fallbacks pass -1
     * instead.
     */
    public static final int REQUEST_CODE = 12345;

    /**
     *  weex 跳转页面外部接口
     * @param context 当前env
     * @param pageName 目标页面pageName
     */
    public static boolean routerCenter(Context context, String pageName) {
        return routerCenter(context,pageName,null,null,null);
    }

    /**
     *  weex 跳转页面外部接口
     * @param context 当前env
     * @param pageName 目标页面pageName
     * @param params 地址携带参数
     */
    public static boolean routerCenter(final Context context,String pageName, JSONObject params) {
        LogUtils.e("routerCenter");
        return routerCenter(context,pageName,params,null);
    }

    public static boolean routerCenter(Context context, String pageName, Bundle params) {
        LogUtils.e("routerCenter");
        // The Bundle is converted to JSON here and back to a Bundle in the five-argument overload.
        // A null listener sends it down the KDRouter path.
        return routerCenter(context,pageName,BundleJsonConverter.toJson(params),null);
    }

    public static boolean routerCenter(Context context, String pageName, Bundle params, IBoostbusService.OpenPageCallback onPageListener) {
        return routerCenter(context,pageName,BundleJsonConverter.toJson(params),onPageListener);
    }

    public static boolean routerCenter(final Context context,String pageName, final JSONObject params, final IBoostbusService.OpenPageCallback onPageListener) {
        LogUtils.e("routerCenter");
        return routerCenter(context,pageName,params,null,onPageListener);
    }

    /**
     * Returns false without navigating on an empty or null pageName. wxCallback is accepted but
     * not read here.
     */
    public static boolean routerCenter(final Context context,String pageName, final JSONObject params,JSCallback wxCallback, final IBoostbusService.OpenPageCallback onPageListener) {

        if(TextUtils.isEmpty(pageName)){
            LogUtils.e("pageName is null");
            return false;
        }
        // The bundle starts empty and stays empty when params is null or cannot be converted, so
        // callers may pass null params.
        Bundle bundle=new Bundle();
        if(null!=params){
            LogUtils.e("pageName--"+pageName+"params is "+params.toString());

            if(BundleJsonConverter.toBundle(params)!=null){
                bundle=BundleJsonConverter.toBundle(params);
            }
        }

        // With a listener, the page is opened for a result via boostbus and the method always
        // returns true. Without one, the result is whatever KDRouter's action call reports.
        if (onPageListener != null) {
            ((IBoostbusService) Framework.service("boostbus_service")).openPageForResult(context, pageName, bundle, REQUEST_CODE, onPageListener);
            return true;
        }
        return KDRouter.activity(pageName)
                .putExtras(bundle)
                .action(context,REQUEST_CODE);

    }

    public static boolean degrade2Ex(Context context, String pageName, JSONObject params, final String errMessage){
        LogUtils.e("degrade"+pageName);
        // A cached page config takes priority. It is handed to performDegrade as the global
        // config, with the caller's params as the page config.
        JSONObject config = CacheManager.getPageConfig(context, pageName);
        if(null != config){
            WXReportUtils.reportDowngrade(pageName, "negative", errMessage);
            performDegrade(context,pageName,config,params,null,null);
            return true;
        }else{
            // With no cached config, only a native counterpart is tried, for example "cart_Native"
            // for "cart". It is opened without a callback, and otherwise the method returns false.
            if (checkNativePage(pageName + "_Native")) {
                WXReportUtils.reportDowngrade(pageName, "negative", errMessage);
                LogUtils.e(" degrade is true and  has native page" + pageName);
                IBoostbusService iBoostbusService = (IBoostbusService) Framework.service("boostbus_service");
                iBoostbusService.openPageForResult(context, pageName + "_Native", BundleJsonConverter.toBundle(params), -1, null);
                return true;
            }
        }
        return false;
   }

    @Deprecated
    public static boolean degrade(Context context, String pageName, JSONObject globalConfig, JSONObject pageConfig, JSCallback wxCallback, IBoostbusService.OpenPageCallback onPageListener){
        // fastjson's getBooleanValue yields false when the key is absent, so a missing flag means
        // no degrade. globalConfig itself must be non-null.
        boolean degradeEnable = globalConfig.getBooleanValue("degradeEnable");
        LogUtils.e("weex degrade : " + degradeEnable);
        // JS内部checkDegrade的开关
        if(degradeEnable){
            WXReportUtils.reportDowngrade(pageName, "positive", "主动降级");
            performDegrade(context,pageName,globalConfig,pageConfig,wxCallback,onPageListener);
            return true;
        }
        return false;
    }

    @Deprecated
    private static void performDegrade(Context context, String pageName, JSONObject globalConfig, JSONObject pageConfig, JSCallback wxCallback, IBoostbusService.OpenPageCallback onPageListener){
        LogUtils.e(" degrade is true"+pageName);
        // The fallback order is: native page, then h5Url with every pageConfig entry appended as a
        // query parameter, then the bare h5Url. When both configs lack h5Url, a null URL is passed
        // on.
        if (checkNativePage(pageName+"_Native")) {
            LogUtils.e(" degrade is true and  has native page"+pageName);
            IBoostbusService iBoostbusService = (IBoostbusService) Framework.service("boostbus_service");
            iBoostbusService.openPageForResult(context,pageName+"_Native", BundleJsonConverter.toBundle(pageConfig), -1,onPageListener);
        }else  if (null!=pageConfig&&pageConfig.size()>0) {
            LogUtils.e(" degrade is true and no native page  has H5 page"+pageName);
            JumpToWebPage(context, appendUrlParams(globalConfig.getString("h5Url"), pageConfig));
        }else {
            String url = globalConfig.getString("h5Url");
            JumpToWebPage(context, url);
        }
    }

    public static  boolean routerCenter(Activity activity,String pageName, Bundle param, final String callbackId, final IBoostbusService.JSBridgePageCallback jsCallback){
        // Adapts the JS bridge callback to OpenPageCallback and tags each outcome with callbackId.
        // Because the adapter is never null, this overload always takes the boostbus path. Results
        // are dropped when jsCallback is null.
        return routerCenter(activity, pageName, param, new IBoostbusService.OpenPageCallback() {
            @Override
            public void onSuccess(Intent resultIntent) {
                if(jsCallback!=null){
                    Bundle bundle = BundleJsonConverter.convert(resultIntent);
                    jsCallback.onSuccess(callbackId,bundle);
                }
            }
            @Override
            public void onError(int resultCode,String message) {
                if(jsCallback!=null){
                    jsCallback.onError(callbackId,resultCode,message);
                }
            }
            @Override
            public void onCancel() {
                if(jsCallback!=null){
                    jsCallback.onCancel(callbackId);
                }
            }

        });
    }

    /**
     * Each value is flattened to a string with getString, for example {"id":3} becomes id=3. Null
     * data adds no parameters, and the URL is returned as WDHttpUtils builds it from an empty map.
     */
    public static String appendUrlParams(String url, JSONObject data){
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                params.put(key, data.getString(key));
            }
        }
        return WDHttpUtils.appendUrlParams(url, params);
    }

    public static boolean checkNativePage(String name){
        String weexPage[] = ((IPageService) Framework.service("page_service")).getAliasNames(WeexDefaultActivity.class);
        List<String> weexPageList = Arrays.asList(weexPage);
        // A name registered as an alias of WeexDefaultActivity is never treated as native, even if
        // the page service has a config for it. This keeps a degrade from reopening a Weex page.
        if(weexPageList.contains(name)){
            return false;
        }else{
            return ((IPageService) Framework.service("page_service")).hasConfig(name);
        }
    }

    /**
     * Returns true only for names registered as aliases of WeexDefaultActivity.
     */
    public static boolean checkWeexPage(String name){
        String weexPage[] = ((IPageService) Framework.service("page_service")).getAliasNames(WeexDefaultActivity.class);
        List<String> weexPageList = Arrays.asList(weexPage);
        return weexPageList.contains(name);
    }

    public static void JumpToWebPage(Context context, String url){
        // The web page helper receives the target URL under the "url" key. A null url is stored
        // as-is.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        WDWebPageHelper.openWebPage(context, bundle);
    }

}
