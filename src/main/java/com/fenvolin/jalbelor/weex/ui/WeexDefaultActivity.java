/*
 * Hosts a Weex page whose content is chosen by the intent extras. A non-empty "url_js" extra takes
 * a debug path that renders a scanned http(s) URL directly. Otherwise a release path loads the
 * page template by alias from CacheManager and renders it. If loading the template fails,
 * rendering throws, or a broadcast reports a JS exception for this instance, downGrade routes the
 * same alias and params to a non-weex native page or an H5 fallback. pageAlias and paramStr are
 * set by load and reused later by downGrade and refresh. onReload and a background template update
 * both rebuild the instance and run load again.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.RouteCallbackWrapper;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.extend.module.VModalModule;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.fenvolin.jalbelor.weex.utils.WeexJumpHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.qualator.framework.Framework;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.cache.WXAsyncUpdateCallback;
import com.qualator.lib.weex.cache.WXCacheCallback;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.util.Set;

public class WeexDefaultActivity extends AbsWeexActivity implements VModalModule.IModalModule {

    /**
     * pageAlias keys the cache lookup, the reports and the downgrade route. paramStr is the page
     * parameters as a JSON string; it is passed to render and turned back into extras on
     * downgrade.
     */
    private String pageAlias = "", paramStr = "";

    /**
     * Taken from the "vue_router" key of the params JSON. When it is true, back presses go to the
     * Weex instance first.
     */
    boolean isVueRouter = false;

    /**
     * Template load time reported by the cache callback; onRenderSuccess adds it to the render
     * time.
     */
    private long mLoadResTime;
    /**
     * Holds the render start timestamp until onRenderSuccess replaces it with elapsed
     * milliseconds. For example, a start of 1000 and success at 1300 give 300, and a load time of
     * 50 makes 350 reported.
     */
    private long mRenderLoadTime;
    private String mSource;
    private BroadcastReceiver receiver;
    /**
     * True when the cache source is "memory"; the load-time report then sends "other" instead of
     * "first".
     */
    private boolean mFromMCDirectly = false;

    /**
     * Set when the page was opened with "url_js"; it enables the refresh menu item.
     */
    private boolean mDebug = false;

    /**
     * Template URL saved by scanCode4Debug so refresh can render the same page again.
     */
    private String debug_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container must be set before load, because load may start rendering straight away.
        setContainer(R.id.weex_default_container);
        load(getIntent().getExtras());
        // Only exceptions whose instance id matches the current mInstance trigger a downgrade.
        // Parse failures, or a missing id, throw and are swallowed by the empty catch.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null && "com.qualator.weex.js_exception".equals(intent.getAction())) {
                        String jsonStr = intent.getStringExtra("js_exception_adapter");
                        if (jsonStr != null) {
                            WXJSExceptionInfo exceptionInfo = JSON.parseObject(jsonStr, WXJSExceptionInfo.class);
                            String excInstance = exceptionInfo.getInstanceId();
                            if (excInstance.equals(mInstance.getInstanceId())) {
                                downGrade(jsonStr);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualator.weex.js_exception");
        // Registered with the local broadcast manager on the app context; onDestroy unregisters it
        // there.
        LocalBroadcastManager.getInstance(Framework.appContext()).registerReceiver(receiver, filter);
    }

    private void load(Bundle extras) {
        // A null bundle becomes an empty one, so every lookup below returns its default.
        if (extras == null) {
            extras = new Bundle();
        }
        // Clears an error view left by an earlier attempt, since onReload also runs load.
        hideError();
        String url = extras.getString("url_js", "");
        if (!TextUtils.isEmpty(url)) {
            // 扫码调试
            mDebug = true;
            scanCode4Debug(url);
        } else {
            releaseProcess(extras);
        }
    }

    private void scanCode4Debug(String url) {
        // The scanned value is decoded once before parsing, so an encoded URL still yields its
        // scheme and query.
        url = Uri.decode(url);
        Uri uri = Uri.parse(url);
        mCurrentPageName = "WeexDebugPage";
        // Only http and https are handled; any other scheme renders nothing.
        if (TextUtils.equals("http",uri.getScheme()) ||
                TextUtils.equals("https", uri.getScheme())){
            Set<String> paramNameSet = uri.getQueryParameterNames();
            JSONObject paramsObject = new JSONObject();
            //将uri中的查询参数组成key-value对 ，以json对象形式存储
            for(String paramName : paramNameSet){
                // Parameters with an empty name or value are dropped. For a repeated name,
                // getQueryParameter gives the first value.
                if (TextUtils.isEmpty(paramName)) {
                    continue;
                }
                String paramValue = uri.getQueryParameter(paramName);

                if (TextUtils.isEmpty(paramValue)) {
                    continue;
                }
                paramsObject.put(paramName, paramValue);
            }
            String pageUrl = paramsObject.getString("_wx_tpl");
            if (TextUtils.isEmpty(pageUrl))
                pageUrl = uri.toString();
            debug_url = pageUrl;
            paramStr = paramsObject.toJSONString();
            renderPageByURL(pageUrl, paramStr);

        }
    }

    private void releaseProcess(final Bundle extras) {
        if (extras != null) {
            pageAlias = extras.getString("pageAlias", "");
            paramStr = extras.getString("params", "");
            // The substring test avoids parsing params that cannot hold the key. The flag itself
            // comes only from the parsed key.
            if (!TextUtils.isEmpty(paramStr) && paramStr.contains("vue_router")){
                JSONObject jsonObject = JSON.parseObject(paramStr);
                if (jsonObject.containsKey("vue_router")){
                    isVueRouter = jsonObject.getBoolean("vue_router");
                } else {
                    isVueRouter = false;
                }
            }
        }
        if (TextUtils.isEmpty(pageAlias)){
            // Falls back to the "PAGE_ALIAS" extra when "pageAlias" is missing or empty.
            pageAlias = extras.getString("PAGE_ALIAS");
            LogUtils.d("直接使用boostbus跳转过来 pageName = " + pageAlias);
        }
        mCurrentPageName = pageAlias;
        WXReportUtils.reportOpen(TextUtils.isEmpty(pageAlias) ? "empty" : pageAlias);
        showInitProgress(10);
        CacheManager.getInstance().getTemplateFromCache(this, pageAlias, new WXCacheCallback() {
            @Override
            public void onSuccess(String cacheKey, String template, String source, long loadTime) {
                // Source and timing are recorded before rendering so onRenderSuccess can report
                // them.
                if ("memory".equals(source)){
                    mFromMCDirectly = true;
                } else {
                    mFromMCDirectly = false;
                }
                mRenderLoadTime = System.currentTimeMillis();
                mLoadResTime = loadTime;
                mSource = source;
                // With no "params" extra, the whole extras bundle is converted to JSON so the page
                // still receives the intent data.
                if (TextUtils.isEmpty(paramStr)){
                    paramStr = BundleJsonConverter.toJson(extras).toJSONString();
                    LogUtils.d("paramsStr = " + paramStr);
                }
                renderPageByTemplate(cacheKey, template, paramStr);
            }

            @Override
            public void onFail(String cacheKey, String errCode, String msg) {
                LogUtils.e("get js file fail : " + msg + " && code : " + errCode);
                LogUtils.e(" run degrade strategy ");
                downGrade(msg);
            }
        }, new WXAsyncUpdateCallback() {
            @Override
            public void onUpdateSuccess(String cacheKey, String template) {
                // A newer template fetched in the background triggers a full reload through
                // onReload.
                onReload();
            }

            @Override
            public void onUpdateFail(String cacheKey, String reason) {

            }
        });
    }

    /**
     * Reached from cache failure, render exceptions and the JS-exception broadcast, which need not
     * arrive on the UI thread, hence runOnUiThread. The router is given "weex" as a skipped
     * scheme. If no page is defined for the alias, the page config's "h5Url" is opened with the
     * params appended; no config means nothing is opened.
     */
    private void downGrade(final String errorMessage) {
        WXReportUtils.reportDowngrade(pageAlias, "negative", errorMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                hideInitProgress(80);
                // paramStr is parsed back into JSON so the same parameters reach the fallback page
                // as extras and as URL query.
                final JSONObject pageParams = JSON.parseObject(paramStr);
                KDRouter.activity(pageAlias)
                        .putExtras(BundleJsonConverter.toBundle(pageParams))
                        .setSkipSchemes(new String[]{"weex"})
                        .setCallback(new RouteCallbackWrapper() {
                            @Override
                            public void onException(RouteIntent intent, Exception e) {
                                showError("网络异常请重试");
                            }

                            @Override
                            public void onUndefined(RouteIntent intent) {
                                JSONObject info = CacheManager.getPageConfig(WeexDefaultActivity.this, pageAlias);
                                LogUtils.e(" degrade is true and no native page  has H5 page" + pageAlias);
                                if (info != null) {
                                    KDRouter.uri(WeexJumpHelper.appendUrlParams(info.getString("h5Url"), pageParams))
                                            .pendingFinish()
                                            .action(WeexDefaultActivity.this);
                                }
                            }
                        })
                        .pendingFinish()
                        .action(WeexDefaultActivity.this);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        // The refresh item is added only for pages opened through the debug path.
        if (mDebug){
            MenuItem menuItem = menu.add("刷新");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    refresh();
                    return false;
                }
            });
        }
        return ret;
    }

    private void refresh() {
        // Does nothing unless a debug URL was saved. Otherwise it recreates the instance and
        // renders the same URL with the same params.
        if (!TextUtils.isEmpty(debug_url)) {
            destroyWeexInstance();
            createWeexInstance();
            renderPageByURL(debug_url, paramStr);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        LogUtils.e(" render exception : " + msg);
        LogUtils.e(" run degrade strategy ");
        downGrade(msg);
    }

    @Override
    public void onReload() {
        // A fresh instance is created before load reruns with the original intent extras, so the
        // page takes the same debug or release path again.
        destroyWeexInstance();
        createWeexInstance();
        load(getIntent().getExtras());
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // Turns the start timestamp stored by the cache callback into elapsed render time. The
        // reports add mLoadResTime to it.
        mRenderLoadTime = System.currentTimeMillis() - mRenderLoadTime;
        WXReportUtils.reportPageLoadTime(pageAlias, "0", "0", String.valueOf(mRenderLoadTime + mLoadResTime), mFromMCDirectly ? "other" : "first");
        WXReportUtils.reportPageOpenTime(pageAlias, mRenderLoadTime + mLoadResTime, mSource);
    }

    @Override
    public void onBackPressed() {
        // With vue_router, the Weex instance handles back first; without an instance, the default
        // activity behaviour applies.
        if (isVueRouter){
            if (mInstance != null) {
                mInstance.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(Framework.appContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * These four methods implement the modal module's hooks by delegating to the base activity's
     * loading and error views.
     */
    @Override
    public void wxShowLoading(String msg, boolean dimBackground, boolean isCancelable) {
        showLoading(msg, dimBackground, isCancelable);
    }

    @Override
    public void wxHideLoading() {
        hideLoading();
    }

    @Override
    public void wxShowError(String errorMsg) {
        showError(errorMsg);
    }

    @Override
    public void wxHideError() {
        hideError();
    }
}
