/*
 * Gives Weex scripts device helpers: network type queries and change notifications, code scanning,
 * opening the dialer and composing an SMS. getCurrentNetworkInfo serves both one-off queries and
 * the ConnectivityReceiver. On each connectivity broadcast, the receiver fires a global
 * "networkChanged" event and invokes every callback in mCallbacks. onRegisterNetworkChangeReceiver
 * registers the receiver against the Weex instance context. It is removed by the unregister call
 * or on activity destroy, and registerReceiver unregisters first so at most one receiver is held.
 * Scanning opens a scan page through the boostbus service and routes the result by handleType
 * before reporting it.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.weex.utils.JSCallbackHelper;
import com.fenvolin.jalbelor.weex.utils.WeexScanHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.qualator.framework.Framework;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VTools extends WXModule {
    public static final String MODULE_NAME = "vTools";

    private static final String CONNECTION_TYPE_UNKNOWN = "unknown";
    private static final String CONNECTION_TYPE_NONE = "none";

    /**
     * Non-null only while a receiver is registered with the instance context.
     */
    private ConnectivityReceiver mConnectivityBroadcastReceiver;
    /**
     * Replaced by a new empty set on every register call before the receiver is registered, so the
     * receiver finds it non-null. Unregistering clears it but keeps the set.
     */
    private Set<JSCallback> mCallbacks;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Removing the receiver on destroy stops the context from holding a receiver for a
        // destroyed activity.
        unregisterReceiver();
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
    }

    /**
     * 获取网络状态
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getNetworkType(JSCallback callback) {
        if(callback == null){
            return;
        }
        Map<String, Object> netInfo = getCurrentNetworkInfo();
        // Only networkType reaches the script: "none", "unknown", or the lower-cased type name
        // reported by the platform.
        netInfo.remove("isConnected");
        JSCallbackHelper.invoke(callback, netInfo);
    }

    /**
     * 注册网络监控回调接口
     */
    @JSMethod(uiThread = true)
    public void onRegisterNetworkChangeReceiver() {
        mCallbacks = new HashSet<JSCallback>();
        registerReceiver();
    }

    /**
     * 取消注册网络监控回调接口
     */
    @JSMethod(uiThread = true)
    public void onUnregisterNetworkChangeReceiver() {
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
        unregisterReceiver();
    }

    /**
     * 扫描二维码/条形码
     * @param type
     * @param successCallback
     * @param errorCallback
     */
    @JSMethod
    public void scanCode(int type, final JSCallback successCallback, final JSCallback errorCallback) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        IBoostbusService boostbusService = (IBoostbusService) Framework.service("boostbus_service");
        // The scan page is opened with request code 1. Its result arrives in one of the three
        // callbacks below.
        boostbusService.openPageForResult(mWXSDKInstance.getContext(), "UNIScanCodeService", bundle, 1, new IBoostbusService.OpenPageCallback() {
            @Override
            public void onSuccess(Intent data) {
                // handleType defaults to 0. A type not listed below still reports handleType, just
                // without a result.
                int handleType = data.getIntExtra("handleType", 0);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("handleType", handleType);
                switch (handleType) {
                    case 2:
                        // open as web page
                        Bundle openBundle = new Bundle();
                        // Type 2 opens the scanned text as a web page using the application
                        // context.
                        openBundle.putString("url",data.getStringExtra("scanResult"));
                        WDWebPageHelper.openWebPage(Framework.appContext(),openBundle);
                        map.put("result", data.getStringExtra("scanResult"));
                        break;
                    case 3:
                        WeexScanHelper.checkScanCode(mWXSDKInstance.getContext(), data.getStringExtra("scanResult"));
                        map.put("result", data.getStringExtra("scanResult"));
                        break;
                    case 1:
                        // Type 1 reads the "c" extra rather than scanResult and passes it to the
                        // bridge URL handler.
                        WeexScanHelper.handleBridgeUrl(data.getStringExtra("c"), false);
                        map.put("result", data.getStringExtra("c"));
                        break;
                }
                JSCallbackHelper.invoke(successCallback, map);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int errorNo, String errorDesc) {
                JSCallbackHelper.invoke(errorCallback, errorDesc);
            }

        });
    }

    /**
     * 打电话
     * @param phoneNum
     * @param callback
     * @param errorCallback
     */
    @JSMethod
    public void makePhoneCall(String phoneNum, final JSCallback callback, final JSCallback errorCallback){
        Map<String, Object> map = new HashMap<String, Object>();
        // Null or empty numbers go to the error callback. ACTION_DIAL only opens the dialer with
        // the number filled in, and "ok" is reported once the activity is started.
        if(!TextUtils.isEmpty(phoneNum)){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+phoneNum));
            mWXSDKInstance.getContext().startActivity(intent);
            map.put("result", "ok");
            JSCallbackHelper.invoke(callback, map);
        }else{
            JSCallbackHelper.invoke(errorCallback, "phoneNum is null");
        }
    }

    /**
     * 发短信
     * @param params
     * @param callback
     * @param errorCallback
     */
    @JSMethod
    public void sendSms(String params, final JSCallback callback, final JSCallback errorCallback){
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // params is a JSON string with phoneNum and an optional message. Malformed JSON raises
            // JSONException and its message goes to the error callback.
            JSONObject jsonObject = JSONObject.parseObject(params);
            if (jsonObject != null && jsonObject.containsKey("phoneNum") && !TextUtils.isEmpty(jsonObject.getString("phoneNum"))) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + jsonObject.getString("phoneNum")));
                // An absent message key puts a null body extra, so the SMS opens empty.
                intent.putExtra("sms_body", jsonObject.getString("message"));
                mWXSDKInstance.getContext().startActivity(intent);
                map.put("result", "ok");
                JSCallbackHelper.invoke(callback, map);
            } else {
                JSCallbackHelper.invoke(errorCallback, "phoneNum is null");
            }
        }catch (JSONException e){
            JSCallbackHelper.invoke(errorCallback, e.getMessage());
        }
    }

    private void registerReceiver() {
        // Unregistering first drops any previous receiver, so repeated register calls never leave
        // two receivers attached.
        unregisterReceiver();
        mConnectivityBroadcastReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mWXSDKInstance.getContext().registerReceiver(mConnectivityBroadcastReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mConnectivityBroadcastReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(mConnectivityBroadcastReceiver);
            mConnectivityBroadcastReceiver = null;
        }
    }

    private Map<String, Object> getCurrentNetworkInfo() {
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            ConnectivityManager cm = (ConnectivityManager) mWXSDKInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // A connected network whose type the platform reports as invalid is still marked
                // disconnected, with type "unknown".
                if(ConnectivityManager.isNetworkTypeValid(activeNetwork.getType())) {
                    data.put("isConnected", "true");
                    data.put("networkType", activeNetwork.getTypeName().toLowerCase());
                }else {
                    data.put("isConnected", "false");
                    data.put("networkType", CONNECTION_TYPE_UNKNOWN);
                }
            } else {
                data.put("isConnected", "false");
                data.put("networkType", CONNECTION_TYPE_NONE);
            }
        }catch(SecurityException e) {
            data.put("isConnected", "false");
            data.put("networkType", CONNECTION_TYPE_UNKNOWN);
        }
        return data;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, Object> data = getCurrentNetworkInfo();
            // Both the global event and each registered callback get the full map, including
            // isConnected, unlike getNetworkType.
            mWXSDKInstance.fireGlobalEventCallback("networkChanged", data);
            Iterator<JSCallback> iterator = mCallbacks.iterator();
            while(iterator.hasNext()) {
                JSCallback callback = iterator.next();
                callback.invoke(data);
            }
        }
    }
}
