/*
 * Exposes cookie writing and account queries to Weex scripts. setCookie checks the script's map,
 * letting through only a domain under qualator.com and fields without ';'. It then builds one
 * cookie string in getCookie and hands it to WDCookieManager. The account methods read state from
 * PageRouter and the ACCOUNT shared storage, or ask the unitSubAccount service asynchronously.
 * They answer through the JS callbacks passed in.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.fenvolin.jalbelor.subaccount.api.IUnitSubAccountService;
import com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo;
import com.fenvolin.jalbelor.weex.utils.PageRouter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.qualator.framework.Framework;
import com.qualator.lib.webview.cookie.WDCookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VCookie extends BaseModule {

    /**
     * Name under which scripts reach this module.
     */
    public static final String MODULE_NAME = "vCookie";
    private static final String QUALATOR_DOMAIN = ".qualator.com";

    /**
     * Runs on the UI thread. Rejected input returns silently, so the script gets no signal that
     * nothing was set.
     */
    @JSMethod(uiThread = true)
    public void setCookie(HashMap params){
        if (!isQualatorDomain((String) params.get("domain")) || hasSeparator(params)) {
            return;
        }
        String cookie = getCookie(params);
        // The cookie manager takes an array, so the single cookie is wrapped in a one-element
        // array.
        String[] cookieAry = new String[]{cookie};
        WDCookieManager.getInstance().setCookies(cookieAry);
    }

    /**
     * Accepts the bare host qualator.com or any host ending in .qualator.com, case-insensitively
     * after trimming. For example, shop.qualator.com passes while fooqualator.com fails, because
     * the suffix includes the leading dot. Empty or null input, or any ';' or ',', is refused
     * before matching.
     */
    private static boolean isQualatorDomain(String domain) {
        if (TextUtils.isEmpty(domain) || domain.indexOf(';') >= 0 || domain.indexOf(',') >= 0) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale.
        String host = domain.trim().toLowerCase(Locale.US);
        return host.endsWith(QUALATOR_DOMAIN) || host.equals(QUALATOR_DOMAIN.substring(1));
    }

    /** A ';' in a field would end it and start attributes of the script's own, such as another Domain. */
    private static boolean hasSeparator(HashMap params) {
        for (String key : new String[]{"name", "value", "path", "version"}) {
            // A missing key becomes the text "null" here, which has no ';', so absent fields pass.
            if (String.valueOf(params.get(key)).indexOf(';') >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the fields in a fixed order and appends optional attributes only when present. For
     * example, name a, value b, domain .qualator.com, path /, maxAge 3600.9 and secure true give
     * "a=b; Domain=.qualator.com; Path=/; Max-Age=3600; Secure".
     */
    private String getCookie(HashMap params) {
        String domain = (String) params.get("domain");
        String name = (String) params.get("name");
        String value = (String) params.get("value");
        Object maxAge = params.get("maxAge");
        // Only a real Boolean true turns a flag on; a string such as "true" or a missing key
        // leaves it off.
        boolean isSecure = Boolean.TRUE.equals(params.get("secure"));
        boolean isHttp = Boolean.TRUE.equals(params.get("httpOnly"));
        String path = (String) params.get("path");
        String version = (String)params.get("version");

        String cookie = name + "=" + value + "; Domain=" + domain + "; Path="+path;
        // Any Number counts, and intValue truncates fractions. A non-number maxAge is dropped, so
        // no Max-Age attribute is written.
        if (maxAge instanceof Number) {
            cookie += "; Max-Age=" + ((Number) maxAge).intValue();
        }
        if(isSecure){
            cookie += "; Secure";
        }
        if(isHttp){
            cookie += "; HttpOnly";
        }
        if(!TextUtils.isEmpty(version)){
            cookie += "; Version="+version;
        }

        return cookie;
    }

    @JSMethod
    public void isSubAccount(JSCallback jsCallback){
        // Does nothing without a callback, here and in getAccountInfo.
        if(jsCallback != null){
            jsCallback.invoke(PageRouter.getInstance().isSubAccount());
        }
    }

    @JSMethod
    public void getAccountInfo(JSCallback jsCallback){
        if(jsCallback != null){
            Map map = new HashMap<>();
            map.put("isSubAccount",PageRouter.getInstance().isSubAccount());
            // userId and shopId are empty strings when they were never stored.
            map.put("userId", SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_userId", ""));
            map.put("shopId", SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_shopId", ""));
            map.put("userType",PageRouter.getInstance().getUserType());
            jsCallback.invoke(map);
        }
    }

    @JSMethod
    public void getSubAccountInfo(final JSCallback sucess, final JSCallback fail){
        // The service is looked up by name on each call, and the answer arrives later through the
        // callback rather than when this method returns.
        IUnitSubAccountService unitSubAccountService = (IUnitSubAccountService) Framework.service("unitSubAccount_service");
        unitSubAccountService.requestSubAccountList(new Callback.DefaultCommonCallback<ArrayList<SubAccountInfo>>(){
            @Override
            public void onSuccess(ArrayList<SubAccountInfo> subAccountList) {
                Map map = new HashMap();
                // isFirstCreate is true when the list is null or empty, meaning no sub-account
                // exists yet.
                if(subAccountList == null || subAccountList.size() == 0){
                    map.put("isFirstCreate",true);
                }else{
                    map.put("isFirstCreate",false);
                }

                if(sucess != null){
                    sucess.invoke(map);
                }
            }

            public void onFail(IRequestError e) {
                if(fail != null){
                    // Failure details are not passed on; the script gets an empty object.
                    fail.invoke(new JSONObject());
                }
            }
        });
    }
}
