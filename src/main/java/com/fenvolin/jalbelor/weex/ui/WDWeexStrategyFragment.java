/*
 * Loads a Weex page template by alias through the cache manager, renders it with a JSON parameter
 * string, and reports open, render, load-time and downgrade events. releaseProcess starts the
 * flow: a cache hit stores the load time and source and renders, and a cache miss reports a
 * downgrade. A later async update rebuilds the Weex instance and renders again. mRenderLoadTime is
 * shared between the render paths and onRenderSuccess. A local broadcast receiver registered in
 * onCreate and removed in onDestroy, a failed render, and a failed fetch all end in degrade.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.weex.extend.module.VModalModule;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.qualator.framework.Framework;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.cache.WXAsyncUpdateCallback;
import com.qualator.lib.weex.cache.WXCacheCallback;
import com.qualator.lib.weex.utils.WXReportUtils;

/**
 * <p>描述: 采用了降级策略的Fragment </p>
 *
 **/
public class WDWeexStrategyFragment extends AbsWeexFragment implements VModalModule.IModalModule {
    /**
     * Holds the render start timestamp until onRenderSuccess replaces it with elapsed
     * milliseconds, e.g. start 1000 and success at 1250 leaves 250.
     */
    private long mRenderLoadTime;
    /**
     * True only when the cache reports source "memory"; the load-time report then sends "other"
     * instead of "first".
     */
    private boolean mFromMCDirectly=false;
    /**
     * Template fetch time from the cache callback, added to the render time in both page-time
     * reports.
     */
    private long mLoadResTime;
    private String mSource;
    private BroadcastReceiver receiver;

    private String pageAlias = "";

    private String paramStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册降级的广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Only the JS-exception action is handled; the extra is parsed into
                    // WXJSExceptionInfo and compared by instance id, so exceptions from other Weex
                    // pages are ignored. Any exception while parsing or comparing is caught, so it
                    // produces no downgrade.
                    if (null != intent && "com.qualator.weex.js_exception".equals(intent.getAction())) {
                        String jsExceptionAdapterStr = intent.getStringExtra("js_exception_adapter");
                        if (null != jsExceptionAdapterStr) {
                            WXJSExceptionInfo wxjsExceptionInfo = JSON.parseObject(jsExceptionAdapterStr,WXJSExceptionInfo.class);
                            if (wxjsExceptionInfo.getInstanceId().equals(getInstance().getInstanceId())){
                                degrade(jsExceptionAdapterStr);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.qualator.weex.js_exception");
        // Registered on the application context's LocalBroadcastManager, so only in-process local
        // broadcasts arrive; onDestroy unregisters it from the same manager.
        LocalBroadcastManager.getInstance(Framework.appContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * 从Bundle中读取页面别名和参数后加载页面
     */
    public void releaseProcess(Bundle bundle) {
        // With a null bundle the previously stored alias and params are reused; missing keys
        // default to "".
        if(bundle!=null){
            pageAlias = bundle.getString("pageAlias","");
            paramStr = bundle.getString("params","");
            mPageName = pageAlias;
        }

        releaseProcess(pageAlias,paramStr);
    }

    public void releaseProcess(final String pageAlias, final String paramStr) {
        LogUtils.info(" releaseProcess");
        this.pageAlias = pageAlias;
        this.paramStr = paramStr;
        mPageName = pageAlias;
        // An empty alias is reported as "empty" so the open report always has a page name.
        WXReportUtils.reportOpen(TextUtils.isEmpty(pageAlias) ? "empty" : pageAlias);
        //从缓存模块获取js包
        CacheManager.getInstance().getTemplateFromCache(getContext(), pageAlias, new WXCacheCallback() {
            @Override
            public void onSuccess(String cacheKey, String template, String source, long loadTime) {
                LogUtils.info(" getTemplateFromMC  onSuccess ");

                if (TextUtils.equals("memory",source)) {
                    mFromMCDirectly = true;
                } else {
                    mFromMCDirectly = false;
                }


                mLoadResTime = loadTime;
                mSource = source;

                // Stamped right before renderPage so the measured span covers rendering only;
                // fetch time is added separately in onRenderSuccess.
                mRenderLoadTime = System.currentTimeMillis();
                // Reads the field rather than the parameter; both hold the same value because it
                // is assigned above.
                renderPage(template, WDWeexStrategyFragment.this.paramStr);
            }

            @Override
            public void onFail(String cacheKey, String code,String message) {
                LogUtils.info("get js file fail : "+message +" && code : " + code);
                LogUtils.info(" run degrade strategy ");
                degrade(message);
            }
        }, new WXAsyncUpdateCallback() {
            // A newer template arrived after the first render, so the instance is destroyed and
            // recreated before rendering it, and the timer is reset so the next onRenderSuccess
            // measures this render.
            @Override
            public void onUpdateSuccess(String cacheKey, String template) {
                //destroy weex
                destroyWeexInstance();
                //recreate
                createWeexInstance();
                mRenderLoadTime = System.currentTimeMillis();
                renderPage(template, WDWeexStrategyFragment.this.paramStr);
            }

            @Override
            public void onUpdateFail(String cacheKey, String reason) {
                //do nothing
            }
        });
    }

    /**
     * 页面渲染成功的回调
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        WXReportUtils.reportRender(getPageName(), "success");
        // Converts the start timestamp into elapsed time; this relies on a render path having set
        // it before rendering.
        mRenderLoadTime = System.currentTimeMillis() - mRenderLoadTime;
        // Total time is render plus fetch, e.g. 250 + 40 sends "290".
        WXReportUtils.reportPageLoadTime(pageAlias,  "0", "0", String.valueOf(mRenderLoadTime + mLoadResTime),
                mFromMCDirectly?"other":"first");
        WXReportUtils.reportPageOpenTime(pageAlias, mRenderLoadTime + mLoadResTime, mSource);
    }

    /**
     * 渲染失败
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        super.onException(instance, errCode, errMsg);
        WXReportUtils.reportRender(getPageName(), "fail");
        // Render failures take the same downgrade report path as fetch failures and matching JS
        // exceptions.
        degrade(errMsg);
    }

    /**
     * Only sends a downgrade report tagged "negative" with the given reason; no page change
     * happens here.
     */
    public void degrade(String reason){
        WXReportUtils.reportDowngrade(getPageName(),"negative",reason);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only after onCreate ran, hence the null check.
        if (null != receiver) {
            LocalBroadcastManager.getInstance(Framework.appContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * The modal module callbacks below forward directly to the fragment's own loading and error
     * UI.
     */
    @Override
    public void wxShowLoading(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(message, cancelable, cancelOnTouchOutside);
    }

    @Override
    public void wxHideLoading() {
        hideLoading();
    }

    @Override
    public void wxShowError(String message) {
        showError(message);
    }

    @Override
    public void wxHideError() {
        hideError();
    }
}
