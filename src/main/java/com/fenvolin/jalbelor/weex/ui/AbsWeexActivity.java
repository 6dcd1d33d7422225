/*
 * Base activity that owns one WXSDKInstance and hosts a Weex page in it. onCreate creates the
 * instance, and each lifecycle, permission and activity-result callback is forwarded to it. A
 * render call reports progress on the top bar: 30 before rendering and 60 once the render call
 * returns. On success or exception the bar is set to 80 and hidden, and the outcome is reported.
 * The root view produced by the instance is placed into the container a subclass sets with
 * setContainer, which must happen before the view arrives. The class also acts as the
 * navigation-bar module's MenuHost, turning supplied menu items into options-menu entries, and
 * sends router results to a single RouterListener.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDAppUtils;
import com.fenvolin.lib.design.widget.appbar.Topbar;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.weex.extend.module.VNavigationBarModule;
import com.fenvolin.jalbelor.weex.extend.module.VRouterModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXUtils;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * weex页面基类
 **/
public abstract class AbsWeexActivity extends BaseCompatActivity implements VNavigationBarModule.MenuHost, IWXRenderListener {
    public static final String ON_PAGE_RESULT_EVENT = "g_onPageReload";

    /**
     * Static, so every instance of every subclass shares this name unless getPageName is
     * overridden.
     */
    protected static String mCurrentPageName = "AbsWeexActivity";

    /**
     * Null means no custom menu; onPrepareOptionsMenu then adds nothing.
     */
    private List<VNavigationBarModule.MenuItem2> items;
    private ViewGroup mContainer;
    protected WXSDKInstance mInstance;
    /**
     * Only one listener is kept; a later addRouterListener replaces the earlier one.
     */
    private VRouterModule.RouterListener routerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
        // Must follow createWeexInstance, since mInstance is null until then.
        mInstance.onActivityCreate();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    //自定义menu必须Activity实现MenuHost
    @Override
    public void addMenu(List<VNavigationBarModule.MenuItem2> items) {
        // Only the list reference is stored; the visible menu changes only after invalidateMenu
        // triggers onPrepareOptionsMenu.
        this.items = items;
    }

    public void addRouterListener(VRouterModule.RouterListener listener) {
        this.routerListener = listener;
    }

    @Override
    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Destroys any existing instance first, unregistering its listener, so the activity never
     * holds two instances and callbacks from an old one stop.
     */
    protected void createWeexInstance() {
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every prepare so items do not pile up. Type 1 items
        // always show in the bar and all others go to overflow. Icons are set only for iconRes >
        // 0.
        menu.clear();
        if(items!=null && items.size()>0){
            for(int i=0;i<items.size();i++){
                final VNavigationBarModule.MenuItem2 entry = items.get(i);
                // The loop position is captured so the callback receives the item's index.
                // Returning false leaves normal menu handling to continue.
                final int index = i;
                MenuItem item = menu.add(entry.name);
                if(entry.iconRes > 0){
                    item.setIcon(entry.iconRes);
                }
                if(entry.type == 1){
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }else{
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        entry.callback.onMenuClick(entry.name,index);
                        return false;
                    }
                });
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void handleMessage(Intent arg) {
        // Final, so subclasses cannot stop router results from reaching the listener after the
        // base handling.
        super.handleMessage(arg);
        if(routerListener!=null) {
            routerListener.onRouterResult(arg);
        }
    }

    protected final void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected final void setContainer(int id) {
        mContainer = findViewById(id);
    }

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    protected void renderPage(String templateStr, String bundle) {
        renderPage(templateStr, bundle, null);
    }

    /**
     * Renders template source. The "digest" field of the template's bundle banner is passed as
     * bundleDigest when present. Any parse error is swallowed, and rendering goes on without a
     * digest.
     */
    protected void renderPage(String templateStr, String bundle, String jsonInitData) {
        preRenderPage();
        Map<String, Object> options = new HashMap();
        options.put("bundleUrl",bundle);
        String bundleDigest = null;
        try {
            JSONObject banner = JSONObject.parseObject(WXUtils.getBundleBanner(templateStr));
            if (banner != null) {
                bundleDigest = banner.getString("digest");
            }
        } catch (Throwable e) {
        }
        if (bundleDigest != null) {
            options.put("bundleDigest", bundleDigest);
        }
        String dirPath = WXEnvironment.getFilesDir(this.getApplicationContext()) + File.separator;
        // The code cache goes in a "v8" folder under the Weex files directory.
        options.put("codeCachePath", dirPath + "v8" + File.separator);
        mInstance.setTrackComponent(true);
        // getPageName supplies the instance name; rendering is asynchronous and appends, so the
        // view reaches onViewCreated later.
        mInstance.render(getPageName(),templateStr,options,jsonInitData, WXRenderStrategy.APPEND_ASYNC);
        postRenderPage();
    }

    protected void renderPageByURL(String url,String params) {
        renderPageByURL(url,params,null);
    }

    /**
     * Unlike renderPage, this path passes appVersion and the caller's params string through
     * options instead of a bundle digest.
     */
    protected void renderPageByURL(String url,String params,String jsonInitData) {
        preRenderPage();
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl",url);
        options.put("appVersion",WDAppUtils.getAppVersion(this));
        options.put("params",params);
        mInstance.setTrackComponent(true);
        mInstance.renderByUrl(getPageName(),url,options,jsonInitData,WXRenderStrategy.APPEND_ASYNC);
        postRenderPage();
    }

    /**
     * Uses the given pageName instead of getPageName, and sets no bundleUrl or initial data.
     */
    protected void renderPageByTemplate(String pageName, String template, String params){
        preRenderPage();
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("params",params);
        options.put("appVersion",WDAppUtils.getAppVersion(this));
        mInstance.setTrackComponent(true);
        mInstance.render(pageName, template, options, null, WXRenderStrategy.APPEND_ASYNC);
        postRenderPage();
    }

    @Override
    public void onViewCreated(WXSDKInstance weexSDKInstance, View view) {
        // Without a container the rendered view is dropped and the page stays blank.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void clearMenu() {
        items = null;
        invalidateOptionsMenu();
    }

    public void onReload() {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Success and exception both move the bar to 80 and hide it, then report the result under
        // the current page name.
        hideInitProgress(80);
        WXReportUtils.reportRender(getPageName(), "success");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        hideInitProgress(80);
        WXReportUtils.reportLog("WX_RENDER_EXCEPTION", new Object[]{"errCode", errCode, "errMsg", errMsg, "pageName", getPageName()});
        WXReportUtils.reportRender(getPageName(), "fail");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These null checks are needed because destroyWeexInstance can leave mInstance null.
        if(mInstance!=null){
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected String getPageName() {
        return mCurrentPageName;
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
            // Only notifies the instance; it is not destroyed or unregistered here.
            mInstance.onActivityDestroy();
        }
        if (items != null) {
            items = null;
        }
    }

    /**
     * Records memory use before rendering, shows 30% progress and logs the page entry.
     */
    protected void preRenderPage() {
        if (mInstance != null) {
            mInstance.addUserTrackParameter("initMemorySize", WXReportUtils.getMemoryUsage());
        }
        this.showInitProgress(30);
        WXReportUtils.reportLog("WX_PAGE_ENTER", new Object[]{"pageName", getPageName()});
    }

    protected void postRenderPage() {
        this.showInitProgress(60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The instance sees the result before the base class, and the router listener gets the
        // same intent afterwards, which may be null.
        if(mInstance!=null) {
            mInstance.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if(routerListener!=null){
            routerListener.onRouterResult(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void showInitProgress(int progress) {
        Topbar topbar = this.getTopbar();
        if (topbar != null) {
            topbar.showProgress();
            topbar.setProgress(progress);
        }
    }

    /**
     * The bar is always set to 80 before it is hidden.
     */
    public void hideInitProgress(int progress) {
        Topbar topbar = this.getTopbar();
        if (topbar != null) {
            topbar.setProgress(80);
            topbar.hideProgress();
        }
    }

}
