/*
 * Handles page navigation requested by Weex JavaScript. It opens pages through WeexJumpHelper with
 * a web page fallback, handles kdbridge URLs, finishes the current page with or without a result,
 * and replaces it. navigateTo and push register a RouterListener on an AbsWeexActivity host. The
 * Intent later delivered to that listener is turned into a map of its extras and passed to the JS
 * callback, which is kept alive for further results.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;
import com.fenvolin.jalbelor.base.jump.JumpHelper;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.weex.ui.AbsWeexActivity;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.fenvolin.jalbelor.weex.utils.PageRouter;
import com.fenvolin.jalbelor.weex.utils.UriQueryParser;
import com.fenvolin.jalbelor.weex.utils.WeexJumpHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *     weex页面中页面路由module
 * <pre/>
 *
 */

public class VRouterModule extends WXModule {
    public static final String MODULE_NAME = "vRouter";
    public static final String PAGE_RESULT_EVENT = "result_event";

    /**
     * Called by the host activity with the Intent returned from an opened page.
     */
    public interface RouterListener{
        void onRouterResult(Intent data);
    }
    /**
     * Created on the first scan request and reused for later ones.
     */
    private WDPermission mWDPermission;

    /**
     * The listener is registered even when url is empty; nothing is opened then, but a later
     * result delivered by the host still reaches callback.
     */
    @JSMethod
    public void navigateTo(String url, JSONObject param, final JSCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            WeexJumpHelper.routerCenter(mWXSDKInstance.getContext(), url, param);
        }
        Context activity = mWXSDKInstance.getContext();
        if(activity instanceof AbsWeexActivity){
            ((AbsWeexActivity) activity).addRouterListener(new RouterListener() {
                @Override
                public void onRouterResult(Intent data) {
                    pageResultCallback(callback,data);
                }
            });
        }
    }

    /**
     * URLs starting with kdbridge go to the bridge parser. Other non-empty URLs go to a Weex route
     * named by v_pn, or else to a web page.
     */
    @JSMethod
    public void push(String url, final JSCallback callback) {
        if (url.startsWith("kdbridge")) {
            WDBridgeUtil.handleBridgeUrl(url,new IBridgeHandler() {
                @Override
                public boolean handle(String mod, final String com, JSONObject params) {
                    // Only the page and service modules are handled, and only for commands
                    // JumpHelper supports. For page commands, params become a Bundle; webView
                    // opens a web page with the decoded url param, and any other command is routed
                    // by its name. Everything else, the service branch included, returns false.
                    if ("page".equals(mod) && JumpHelper.isSupport(com)) {
                        Bundle bundle = WDHttpUtils.parseJSONObjToBundle(params);
                        if ("webView".equals(com)) {
                            bundle.putString("url", WDHttpUtils.urlDecode(params.getString("url")));
                            WDWebPageHelper.openWebPage(mWXSDKInstance.getContext(), bundle);
                        } else {
                            WeexJumpHelper.routerCenter(mWXSDKInstance.getContext(), com, bundle);
                        }
                        return true ;
                    } else if ("service".equals(mod) && JumpHelper.isSupport(com)) {
                        if ("UNIScanCodeService".equals(com)) {
                            if(mWDPermission == null) {
                                // Assumes the host is a FragmentActivity; any other context makes
                                // this cast throw a ClassCastException.
                                mWDPermission = new WDPermission((FragmentActivity) mWXSDKInstance.getContext());
                            }
                            mWDPermission.request(new VDCommonPDefaultListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 3);
                                    bundle.putString("source", "首页");
                                    // Once camera permission is granted, the scanner page opens
                                    // for result with request code 123, type 3 and the source
                                    // label set above.
                                    PageRouter.getInstance().openPageForResult((Activity)mWXSDKInstance.getContext(),com,bundle,123);
                                }
                            }, new String[]{Manifest.permission.CAMERA});
                        }
                    }
                    return false;
                }},new String[0]);
        } else if (!TextUtils.isEmpty(url)) {
            // The whole URL is decoded before parsing, so an encoded v_pn value becomes readable
            // by Uri. If decoding fails, the error is logged and the raw URL is parsed instead.
            if (url.contains("v_pn")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                Uri uri = Uri.parse(url);
                String pName = uri.getQueryParameter("v_pn");
                // When routerCenter returns false, the decoded URL is opened as a web page
                // instead.
                if (!WeexJumpHelper.routerCenter(mWXSDKInstance.getContext(), pName, UriQueryParser.parseQuery(uri))) {
                    WeexJumpHelper.JumpToWebPage(mWXSDKInstance.getContext(), url);
                }
            } else {
                WeexJumpHelper.JumpToWebPage(mWXSDKInstance.getContext(), url);
            }
        }
        Context activity = mWXSDKInstance.getContext();
        if(activity instanceof AbsWeexActivity){
            ((AbsWeexActivity) activity).addRouterListener(new RouterListener() {
                @Override
                public void onRouterResult(Intent data) {
                    pageResultCallback(callback,data);
                }
            });
        }
    }

    /**
     * With params, the ndata object becomes the extras of a RESULT_OK Intent set on the activity
     * before it finishes. Without params, the page just finishes and sets no result.
     */
    @JSMethod
    public void pop(JSONObject params,JSCallback callback) {
        if(params != null) {
            if(mWXSDKInstance.getContext() instanceof BaseCompatActivity) {
                Bundle bundle = BundleJsonConverter.toBundle(params.getJSONObject("ndata"));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                ((BaseCompatActivity)mWXSDKInstance.getContext()).setSupportCallbackResult(Activity.RESULT_OK, intent);
                ((BaseCompatActivity)mWXSDKInstance.getContext()).finish();
            }
        }else{
            if(mWXSDKInstance.getContext() instanceof BaseCompatActivity) {
                ((FragmentActivity)mWXSDKInstance.getContext()).finish();
            }
        }
    }


    /**
     * Opens the target first and then finishes the current activity, so the new page takes this
     * one's place.
     */
    @JSMethod
    public void redirectTo(String url,JSONObject param,JSCallback callback) {
        if(mWXSDKInstance.getContext() instanceof FragmentActivity) {
            WeexJumpHelper.routerCenter(mWXSDKInstance.getContext(), url, param);
            ((FragmentActivity)mWXSDKInstance.getContext()).finish();
        }
    }

    /**
     * Copies every extra into a map and fires result_event on this module. No event fires for a
     * null Intent or for an Intent without extras.
     */
    private void fireResultEvent(Intent data){
        if(data != null) {
            Map<String, Object> result = new HashMap<>();
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                for (String key : bundle.keySet()) {
                    result.put(key, bundle.get(key));
                }
                mWXSDKInstance.fireModuleEvent(PAGE_RESULT_EVENT, VRouterModule.this, result);
            }
        }
    }


    /**
     * Does nothing unless the intent, its extras and the callback are all present.
     * invokeAndKeepAlive keeps the callback usable, so each later result delivered to the same
     * listener also reaches JS.
     */
    private void pageResultCallback(JSCallback callback,Intent intent){
        if(intent != null){
            Map<String, Object> result = new HashMap<>();
            Bundle bundle = intent.getExtras();
            if(bundle != null && callback != null) {
                for (String key : bundle.keySet()) {
                    result.put(key, bundle.get(key));
                }
                callback.invokeAndKeepAlive(result);
            }
        }
    }



}
