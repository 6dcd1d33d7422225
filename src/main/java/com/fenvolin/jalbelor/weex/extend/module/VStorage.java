/*
 * Gives Weex JavaScript a key-value store kept in one named SharedPreferences, along with a size
 * report and an app-config lookup. Writes save each value as its string form and are refused once
 * the file at shared_prefs/com.fenvolin.jalbelor.weex.xml reaches BYTE_LIMIT. The Sync methods
 * only delegate to their callback-based versions. mSpFile is shared state: it is set only by
 * loadCurrentSPSize, so clearStorage deletes that file only after setStorage or getStorageInfo has
 * run on this instance.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDPreferenceUtils;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.fenvolin.jalbelor.weex.utils.JSCallbackHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.qualator.framework.Framework;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据存储、获取 接口模块
 */

public class VStorage extends WXModule {
    public static final String MODULE_NAME = "vStorage";

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, compared with the file length and reported by
     * getStorageInfo as 10240 KiB.
     */
    private static final long BYTE_LIMIT = 10 * 1024 * 1024;

    /**
     * Null until loadCurrentSPSize runs with a non-null context.
     */
    private File mSpFile;

    @JSMethod(uiThread = false)
    public void setStorage(JSONObject params, JSCallback success, JSCallback error) {
        Map<String, Object> callbackParam = new HashMap<>();
        try {
            // Both keys must be present; a data entry whose value is null still passes this check.
            if (!params.containsKey("key") || !params.containsKey("data")) {
                JSCallbackHelper.invoke(error, "params don't contain key or data");
                return;
            }

            // The check runs before the write, so one large write can push the file past the limit
            // and only later writes are refused.
            if (loadCurrentSPSize() >= BYTE_LIMIT) {
                JSCallbackHelper.invoke(error, "Space is full of file");
                return;
            }

            String key = params.getString("key");
            Object data = params.get("data");

            SharedPreferences sp = getSharedStorage();
            SharedPreferences.Editor editor = sp.edit();
            // For example, 5 is stored as "5", and a null data value becomes "null".
            editor.putString(key, String.valueOf(data));
            editor.apply();
            JSCallbackHelper.invoke(success, callbackParam);
        } catch (JSONException e) {
            JSCallbackHelper.invoke(error, e.getMessage());
        }
    }

    @JSMethod(uiThread = false)
    public void setStorageSync(String key, Object value) {
        // Empty keys and null values are dropped silently, and no callbacks are passed on, so the
        // outcome is not reported.
        if (!TextUtils.isEmpty(key) && value != null) {
            JSONObject object = new JSONObject();
            object.put("key", key);
            object.put("data", value);
            setStorage(object, null, null);
        }
    }

    @JSMethod(uiThread = false)
    public void getStorage(final String key, JSCallback success, JSCallback error) {
        Map<String, Object> callbackParam = new HashMap<>();

        if (TextUtils.isEmpty(key)) {
            JSCallbackHelper.invoke(error, "key is empty");
            return;
        }

        // Without a success callback there is nowhere to deliver the value, so the read is
        // skipped.
        if (success == null) {
            return;
        }

        SharedPreferences sp = getSharedStorage();
        // A missing key yields "", so an absent key and a stored empty string look the same to the
        // caller.
        String data = sp.getString(key, "");
        callbackParam.put("data", data);
        JSCallbackHelper.invoke(success, callbackParam);
    }

    @JSMethod(uiThread = false)
    public void getStorageSync(String key, JSCallback success, JSCallback error) {
        getStorage(key, success, error);

    }

    @JSMethod(uiThread = false)
    public void getStorageInfo(JSCallback success) {
        if (success == null) {
            return;
        }

        SharedPreferences sp = getSharedStorage();
        // The key set is sent as its toString text, such as "[a, b]", not as an array.
        String key = String.valueOf(sp.getAll().keySet());

        long currentSize = loadCurrentSPSize();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("keys", key);
        // Integer division gives KiB rounded down, so 1500 bytes is reported as 1.
        resultMap.put("currentSize", currentSize/1024);
        resultMap.put("limitSize", BYTE_LIMIT/1024);
        JSCallbackHelper.invoke(success, resultMap);
    }

    @JSMethod(uiThread = false)
    public void getStorageInfoSync(JSCallback success) {
        getStorageInfo(success);
    }

    @JSMethod(uiThread = false)
    public void removeStorage(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sp = getSharedStorage();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    @JSMethod(uiThread = false)
    public void removeStorageSync(final String key) {
        removeStorage(key);
    }

    @JSMethod(uiThread = false)
    public void clearStorage() {
        SharedPreferences sp = getSharedStorage();
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

        //当存储为空时，删除sp文件
        if (mSpFile != null) {
            mSpFile.delete();
        }
    }

    @JSMethod(uiThread = false)
    public void clearStorageSync() {
        clearStorage();
    }

    @JSMethod(uiThread = false)
    public void getAppConfig(final String key, JSCallback callback) {
        if (TextUtils.isEmpty(key)){
            return;
        }
        // A key such as "a.b.c" becomes the path ["a", "b", "c"]; an empty key returns without
        // invoking the callback.
        String[] keys = key.split("\\.");
        String value = AppConfigAgent.getConfigParams(mWXSDKInstance.getContext(), keys);
        if (callback != null) {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", value);
            callback.invoke(resultObj);
        }
    }

    private long loadCurrentSPSize() {
        Context context = mWXSDKInstance.getContext();
        // With no context the size reads as 0, so the limit does not block writes.
        if (context == null) {
            return 0;
        }

        if (mSpFile == null) {
            // The parent of the cache directory serves as the base for shared_prefs.
            mSpFile = new File(mWXSDKInstance.getContext().getCacheDir().getParent(),
                "shared_prefs/com.fenvolin.jalbelor.weex.xml");
        }

        long currentSize = 0;
        if (mSpFile.exists()) {
            currentSize = mSpFile.length();
        }
        return currentSize;
    }

    private SharedPreferences getSharedStorage() {
        // Each call resolves the preferences by this name through the framework's application
        // context, not the Weex instance's context.
        final String sharedPrefName = "com.fenvolin.jalbelor.weex";
        return WDPreferenceUtils.getSharedPreference(Framework.appContext(), sharedPrefName);
    }
}
