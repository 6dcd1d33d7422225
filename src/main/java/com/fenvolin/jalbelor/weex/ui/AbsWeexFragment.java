/*
 * Fragment that hosts one WXSDKInstance tied to its activity. onCreate creates the instance,
 * onActivityCreate is called once the fragment's view exists, and lifecycle and permission results
 * are forwarded. The render methods add appVersion and the params string to the options and render
 * a template or a URL asynchronously. The resulting root view goes into the container a subclass
 * sets. The two-argument and three-argument template renderPage overloads check the container
 * first; without it, a view that arrives later is only logged. Render success, refresh and
 * exception callbacks do nothing here.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvolin.android.lib.wdutils.WDAppUtils;
import com.fenvolin.jalbelor.base.ui.fragment.BaseCompatFragment;
import com.fenvolin.jalbelor.weex.utils.ContainerChecker;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * weex页面基类
 **/
public class AbsWeexFragment extends BaseCompatFragment implements IWXRenderListener {
    private ViewGroup mContainer;
    private WXSDKInstance mInstance;
    /**
     * Used as the instance name by the render paths that call getPageName; it is empty unless a
     * subclass or caller sets it.
     */
    public String mPageName="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the fragment's own view callback, not the render listener's
        // onViewCreated(WXSDKInstance, View) below.
        mInstance.onActivityCreate();
    }

    protected void createWeexInstance() {
        destroyWeexInstance();
        // Bound to the host activity, so this runs only after the fragment is attached, as
        // onCreate guarantees.
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(this);
    }

    protected void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    protected final void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected void renderPage(String bundle, String params) {
        renderPage(bundle, params, null);
    }

    protected void renderPage(String templateStr, String params, Map<String,Object> options) {
        // Only this overload, and the two-argument one that calls it, checks the container before
        // rendering. The six-argument and URL paths do not.
        ContainerChecker.checkContainer(mContainer,
                new RuntimeException("Can't render page, container is null"));
        renderPage(getPageName(), templateStr, params, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void renderPage(String pageName,String templateStr, String params, Map<String,Object> options, String jsonInitData, WXRenderStrategy strategy){
        mInstance.setTrackComponent(true);
        // A caller-supplied map is modified in place, and any "appVersion" or "params" entries in
        // it are overwritten.
        if(options==null){
            options = new HashMap();
        }
        options.put("appVersion",WDAppUtils.getAppVersion(getContext()));
        options.put("params",params);
        mInstance.render(pageName, templateStr, options, jsonInitData, strategy);
    }

    protected void renderPageByURL(String url) {
        // Renders with an empty params string and no extra options.
        renderPageByURL(url,"",null);
    }

    protected void renderPageByURL(String url,String params) {
        renderPageByURL(url,params,null);
    }

    protected void renderPageByURL(String url,String params,Map<String,Object> options) {
        if(options==null){
            options = new HashMap();
        }
        // Adds bundleUrl to the caller's map as well. No initial data is passed on this path.
        options.put("bundleUrl", url);
        options.put("appVersion",WDAppUtils.getAppVersion(getContext()));
        options.put("params",params);
        mInstance.setTrackComponent(true);
        mInstance.renderByUrl(getPageName(), url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance weexSDKInstance, View view) {
        // If setContainer was not called, the view is discarded and only an error is logged.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }else {
            logger.e("weex 容器为空，请调用先setContainer 方法");
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mInstance!=null){
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected String getPageName() {
        return mPageName;
    }

    protected WXSDKInstance getInstance() {
        return mInstance;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mInstance!=null){
            mInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mInstance!=null){
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mInstance!=null){
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mInstance!=null){
            mInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mInstance!=null){
            // Only notifies the instance. destroyWeexInstance is not called here.
            mInstance.onActivityDestroy();
        }
    }

}
