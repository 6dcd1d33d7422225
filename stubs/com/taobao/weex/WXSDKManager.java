/** Stand-in for the Weex SDK (not a renderer): holds the adapters, the live instances and the render manager. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.ui.WXRenderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();

    private final WXRenderManager mRenderManager = new WXRenderManager();
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private volatile IWXImgLoaderAdapter mImgLoaderAdapter;
    private volatile IWXUserTrackAdapter mUserTrackAdapter;
    private volatile IWXJSExceptionAdapter mJSExceptionAdapter;

    private WXSDKManager() {
    }

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    /** The viewport width of a live instance; 750 for an unknown one. */
    public static int getInstanceViewPortWidth(String instanceId) {
        WXSDKInstance instance = instanceId == null ? null : sInstance.mInstances.get(instanceId);
        return instance == null ? 750 : instance.getInstanceViewPortWidth();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return mUserTrackAdapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mJSExceptionAdapter;
    }

    void setAdapters(IWXImgLoaderAdapter img, IWXUserTrackAdapter ut, IWXJSExceptionAdapter js) {
        mImgLoaderAdapter = img;
        mUserTrackAdapter = ut;
        mJSExceptionAdapter = js;
    }

    void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
    }
}
