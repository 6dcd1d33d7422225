/*
 * Debug screen that renders a Weex page from the "url_js" intent extra, turning the URL's query
 * parameters into a JSON parameter string. In non-release builds it reaches a hot-refresh manager
 * and an optional Weex analyzer only through reflection. It then forwards lifecycle, view, render,
 * key and exception events to the analyzer when one was created. A Handler drives hot refresh
 * through message codes: 273 connects, 274 disconnects, 275 shows a toast and re-renders, and 276
 * shows a connect-error toast. Both the options menu item and message 275 call refresh, which
 * destroys and recreates the instance before rendering the stored URL again.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.jalbelor.build.WDBuild;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.WXSDKInstance;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>描述: weex debug </p>
 *
 **/
public class WeexDebugActivity extends AbsWeexActivity implements Handler.Callback {
    private static final String TAG = "WeexDebugActivity";

    /**
     * Created only in non-release builds; while null, no hot-refresh messages are ever sent.
     */
    private Handler mWXHandler;
    /**
     * Stays null in release builds, when the flag is off, or when reflection fails, and every
     * forwarding method checks for null first.
     */
    private Object mWXAnalyzer;
    private BroadcastReceiver mReceiver;

    /**
     * Raw "url_js" extra; refresh does nothing while it is empty.
     */
    private String url = "";
    private String paramStr = "";

    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layout_swipe_refresh;

    /**
     * Static flag read once in onCreate to decide whether the analyzer is built.
     */
    private static boolean mWXAnalyzerENABLE = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainer(R.id.weex_default_container);
        //只在非release包中执行
        if (!WDBuild.isReleaseCompile()) {
            //初始化mWXHandler
            mWXHandler = new Handler(this);

            // Both reflective setups share one try, so if the hot-refresh class or its methods
            // cannot be found the analyzer is also skipped; the error is only logged.
            try {
                //反射调用com.fenvolin.jalbelor.weex.https.HotRefreshManager类
                Class clazz = Class.forName("com.fenvolin.jalbelor.weex.https.HotRefreshManager");
                Object instance = clazz.getMethod("getInstance").invoke(null);
                Method setHandler = clazz.getMethod("setHandler", Handler.class);
                setHandler.invoke(instance, mWXHandler);
                if (mWXAnalyzerENABLE) {
                    Constructor constructor = Class.forName("com.taobao.weex.analyzer.WeexDevOptions").getDeclaredConstructor(Context.class);
                    mWXAnalyzer = constructor.newInstance(this);
                    Method onCreate = mWXAnalyzer.getClass().getDeclaredMethod("onCreate");
                    onCreate.invoke(mWXAnalyzer);
                }
            } catch (Exception e) {
                LogUtils.getLogger(TAG).e(e.getMessage());
                e.printStackTrace();
            }
            // Runs even when reflection failed, so the receiver is registered in every non-release
            // build.
            registerBroadcastReceiver();
        }
        // Runs in every build; only the hot-refresh start inside it is limited to non-release
        // builds.
        scanCode4Debug();

        // Pull-to-refresh is disabled, so the listener fires only if something enables the layout;
        // the menu item is the visible refresh path.
        layout_swipe_refresh.setEnabled(false);
        layout_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                layout_swipe_refresh.setRefreshing(false);
            }
        });
    }

    private void scanCode4Debug() {
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            return;
        }

        url = extras.getString("url_js", "");

            // The URL is decoded before parsing, but url keeps the undecoded text that refresh
            // later renders.
            Uri uri = Uri.parse(Uri.decode(url));
            mCurrentPageName = "WeexDebugPage";

            // Non-http(s) schemes render nothing here, though url is still set for refresh.
            if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) {

                // Keys or values that are empty are dropped, e.g. "?_wx_tpl=a.js&x=1&y=" yields
                // {"_wx_tpl":"a.js","x":"1"}.
                Set<String> keys = uri.getQueryParameterNames();
                JSONObject obj = new JSONObject();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = uri.getQueryParameter(key);
                        if (!TextUtils.isEmpty(value)) {
                            obj.put(key, value);
                        }
                    }
                }
                // The "_wx_tpl" value names the page when present; otherwise the whole decoded URI
                // is used. paramStr still contains the "_wx_tpl" entry.
                String pageAlias = obj.getString("_wx_tpl");

                if (TextUtils.isEmpty(pageAlias)) {
                    pageAlias = uri.toString();
                }
                paramStr = obj.toJSONString();
                renderPageByURL(pageAlias, paramStr);

                if (!WDBuild.isReleaseCompile()) {
                    startHotRefresh();
                }
            }

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The analyzer may wrap the Weex view; a non-null wrapper replaces the view passed to
        // super, and any failure keeps the original view.
        if (null != mWXAnalyzer && null != instance) {
            View wxWrapper = null;
            try {
                Method onWeexViewCreated = mWXAnalyzer.getClass().getDeclaredMethod("onWeexViewCreated", WXSDKInstance.class, View.class);
                wxWrapper = (View) onWeexViewCreated.invoke(mWXAnalyzer,instance,view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != wxWrapper) {
                view = wxWrapper;
            }
        }
        // super is skipped when no view exists.
        if (null != view) {
            super.onViewCreated(instance, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle forward looks up a declared no-argument method by name on the analyzer;
        // failures are printed and never stop the activity's own lifecycle.
        try {
            if(null!=mWXAnalyzer){
                Method onStart = mWXAnalyzer.getClass().getDeclaredMethod("onStart");
                onStart.invoke(mWXAnalyzer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(null!=mWXAnalyzer){
                Method onResume = mWXAnalyzer.getClass().getDeclaredMethod("onResume");
                onResume.invoke(mWXAnalyzer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(null!=mWXAnalyzer){
                Method onPause = mWXAnalyzer.getClass().getDeclaredMethod("onPause");
                onPause.invoke(mWXAnalyzer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if(null!=mWXAnalyzer){
                Method onStop = mWXAnalyzer.getClass().getDeclaredMethod("onStop");
                onStop.invoke(mWXAnalyzer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        //关于热刷新的操作
        if (null != mWXHandler) {
            // Queues message 274, which handleMessage turns into a disconnect call on the
            // hot-refresh manager after onDestroy returns.
            mWXHandler.obtainMessage(274).sendToTarget();
        }
        try {
            if(null!=mWXAnalyzer){
                Method onDestroy = mWXAnalyzer.getClass().getDeclaredMethod("onDestroy");
                onDestroy.invoke(mWXAnalyzer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The Weex instance handles back first; the activity's default back runs only when the
        // instance returns false.
        if (!mInstance.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The analyzer is notified before super so it sees the render before the base class
        // reacts.
        try {
            if(null!=mWXAnalyzer){
                Method onWeexRenderSuccess = mWXAnalyzer.getClass().getDeclaredMethod("onWeexRenderSuccess", WXSDKInstance.class);
                onWeexRenderSuccess.invoke(mWXAnalyzer,instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRenderSuccess(instance, width, height);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if(null!=mWXAnalyzer){
                Method onKeyUp = mWXAnalyzer.getClass().getDeclaredMethod("onKeyUp",int.class ,KeyEvent.class);
                // Short-circuits: super.onKeyUp runs only when the analyzer returns false. A
                // reflection failure returns false without calling super.
                return (boolean)onKeyUp.invoke(mWXAnalyzer,keyCode ,event) || super.onKeyUp(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        // The analyzer sees the exception only when it exists and at least one of code or message
        // is non-empty; super.onException always runs.
        if (null == mWXAnalyzer) {
            super.onException(instance, errCode, errMsg);
            return;
        }
        // A call with both code and message empty is passed to super only.
        if (TextUtils.isEmpty(errCode) && TextUtils.isEmpty(errMsg)) {
            super.onException(instance, errCode, errMsg);
            return;
        }
        try {
            Method onException = mWXAnalyzer.getClass().getDeclaredMethod("onException",WXSDKInstance.class, String.class ,String.class);
            onException.invoke(mWXAnalyzer,instance,errCode ,errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onException(instance, errCode, errMsg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.add("刷新");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refresh();
                // Returning false leaves the click unconsumed, so normal menu item dispatch still
                // follows the refresh.
                return false;
            }
        });
        return result;
    }

    /**
     * Full rebuild: the old instance is destroyed and a new one created before the stored URL and
     * params are rendered again.
     */
    void refresh() {
        if(TextUtils.isEmpty(url)){
            return;
        }
        destroyWeexInstance();
        createWeexInstance();
        renderPageByURL(url, paramStr);
    }

    //开始进行热部署
    private void startHotRefresh() {
        try {
            URL netUrl = new URL(url);
            String host = netUrl.getHost();
            String port = ":8082";
            String serverIP = "ws://" + host + port;
            if (null != mWXHandler) {
                // Message 273 carries the socket address as obj; handleMessage passes
                // obj.toString() to the manager's connect.
                mWXHandler.obtainMessage(273, 0, 0, serverIP).sendToTarget();
            }
        } catch (MalformedURLException e) {
            LogUtils.getLogger(TAG).e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Its onReceive is empty, so incoming broadcasts cause no action.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private void registerBroadcastReceiver() {
        mReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        registerReceiver(mReceiver,filter);
    }

    private void unregisterBroadcastReceiver() {
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
        // Cleared so a later call does not unregister the same receiver twice.
        mReceiver = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The manager class is resolved before the switch on each message, so if it cannot be
        // loaded even the toast cases 275 and 276 are skipped and only a log line is written.
        try {
            Class clazz = Class.forName("com.fenvolin.jalbelor.weex.https.HotRefreshManager");
            Object instance = clazz.getMethod("getInstance").invoke(null);
            switch (msg.what) {
                case 273: {
                    clazz.getMethod("connect", String.class).invoke(instance, msg.obj.toString());
                }
                break;
                case 274: {
                    clazz.getMethod("disConnect").invoke(instance);
                }
                break;
                case 275: {
                    WDToastUtils.show(this, "hotReload", Toast.LENGTH_SHORT);
                    // Hot reload reuses the same full rebuild as the menu refresh.
                    refresh();
                }
                break;
                case 276: {
                    WDToastUtils.show(this, "hot refresh connect error!", Toast.LENGTH_SHORT);
                }
                break;
            }
        } catch (Exception e) {
            LogUtils.getLogger(TAG).e(e.getMessage());
            e.printStackTrace();
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
