/**
 * Stand-in for the Weex SDK's page instance (not a renderer: no JS runs). A render shows the bundle's
 * text in a plain TextView; modules are made per instance and called through callModuleMethod.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger();
    private static OkHttpClient sHttpClient;
    private static Handler sMainHandler;

    private final String mInstanceId;
    private final Context mContext;
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final Map<String, Serializable> mUserTrackParams = new LinkedHashMap<>();
    private final List<String> mFiredEvents = new ArrayList<>();
    private final Map<String, Map<String, Object>> mLastEventParams = new HashMap<>();
    private volatile IWXRenderListener mRenderListener;
    private volatile boolean mDestroyed;
    private volatile String mPageName;
    private volatile String mBundleUrl;
    private volatile Map<String, Object> mRenderOptions;
    private int mBackPressedCount;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sNextId.incrementAndGet());
        WXSDKManager.getInstance().addInstance(this);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * This stub always returns 750. Weex returns the instance's viewport width, which is 750
     * unless it is set.
     */
    public int getInstanceViewPortWidth() {
        return 750;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public Map<String, Object> getRenderOptions() {
        return mRenderOptions;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    // ---- render ----

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        // This stub ignores jsonInitData and flag. Weex hands the init data to the page's JS and
        // uses the strategy to decide how the bundle is run.
        mPageName = pageName;
        mRenderOptions = options;
        Object url = options == null ? null : options.get("bundleUrl");
        mBundleUrl = url == null ? null : url.toString();
        WXLogUtils.d("render " + pageName + " instance " + mInstanceId);
        showTemplate(template);
    }

    /** Fetches the bundle with a plain HTTP GET on a background thread, then renders its text. */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mPageName = pageName;
        mRenderOptions = options;
        mBundleUrl = url;
        WXLogUtils.d("renderByUrl " + pageName + " " + url + " instance " + mInstanceId);
        // The bundle is fetched with okhttp directly. Weex downloads it through the HTTP adapter
        // held by WXSDKManager.
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            postException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, "bad url " + url + ": " + e.getMessage());
            return;
        }
        httpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, url + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        postException(WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD, url + ": HTTP " + response.code());
                        return;
                    }
                    String text = body == null ? null : body.string();
                    showTemplate(text);
                }
            }
        });
    }

    private void showTemplate(final String template) {
        if (TextUtils.isEmpty(template)) {
            postException(WXErrorCode.WX_ERR_BAD_TEMPLATE, "template is empty");
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                TextView view = new TextView(mContext);
                view.setText(template);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                IWXRenderListener listener = mRenderListener;
                if (listener != null) {
                    listener.onViewCreated(WXSDKInstance.this, view);
                }
                listener = mRenderListener;
                if (mDestroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onRenderSuccess(WXSDKInstance.this, view.getMeasuredWidth(), view.getMeasuredHeight());
                }
                WXLogUtils.d("renderSuccess " + mPageName + " instance " + mInstanceId);
                IWXUserTrackAdapter ut = WXSDKManager.getInstance().getIWXUserTrackAdapter();
                if (ut != null && !mDestroyed) {
                    Map<String, Serializable> params;
                    synchronized (mUserTrackParams) {
                        params = new HashMap<>(mUserTrackParams);
                    }
                    ut.commit(mContext, "load", mPageName, params);
                }
            }
        });
    }

    private void postException(final WXErrorCode code, final String msg) {
        WXLogUtils.e("render failed " + code.getErrorCode() + " " + msg);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (!mDestroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, code.getErrorCode(), msg);
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized OkHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }

    // ---- modules ----

    /**
     * What JS does: calls the @JSMethod named methodName, with as many parameters as args, on this
     * instance's object of the module registered as moduleName (made on first use), converting the
     * arguments as the bridge would. Returns the method's result.
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) {
        if (mDestroyed) {
            throw new IllegalStateException("instance " + mInstanceId + " is destroyed");
        }
        Object[] values = args == null ? new Object[0] : args;
        WXModule module = getModule(moduleName);
        Method target = null;
        // Methods are matched by Java name, parameter count and the @JSMethod annotation. An alias
        // given in @JSMethod is not used here, though Weex exposes such a method to JS under its
        // alias.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterTypes().length == values.length) {
                target = method;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("No @JSMethod " + methodName + " with " + values.length
                    + " parameters in module " + moduleName);
        }
        Class<?>[] types = target.getParameterTypes();
        Object[] converted = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            converted[i] = convertArg(values[i], types[i]);
        }
        WXLogUtils.d("callModule " + moduleName + "." + methodName);
        try {
            return target.invoke(module, converted);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private WXModule getModule(String moduleName) {
        synchronized (mModules) {
            WXModule module = mModules.get(moduleName);
            if (module != null) {
                return module;
            }
            // Each instance gets its own module object here. Weex shares one object across
            // instances for modules registered as global.
            Class<? extends WXModule> clazz = WXSDKEngine.getModuleClass(moduleName);
            if (clazz == null) {
                throw new IllegalArgumentException("No module registered as " + moduleName);
            }
            try {
                module = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
            return module;
        }
    }

    private List<WXModule> madeModules() {
        synchronized (mModules) {
            return new ArrayList<>(mModules.values());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convertArg(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == JSONObject.class) {
            if (value instanceof JSONObject) {
                return value;
            }
            if (value instanceof Map) {
                return new JSONObject((Map) value);
            }
            return JSON.parseObject(value.toString());
        }
        if (type == HashMap.class || type == Map.class) {
            if (type.isInstance(value)) {
                return value;
            }
            Map map = value instanceof Map ? (Map) value : JSON.parseObject(value.toString());
            return new HashMap<Object, Object>(map);
        }
        if (type == JSONArray.class) {
            if (value instanceof JSONArray) {
                return value;
            }
            if (value instanceof Collection) {
                return new JSONArray(new ArrayList<Object>((Collection) value));
            }
            return JSON.parseArray(value.toString());
        }
        if (type == String[].class) {
            if (value instanceof String[]) {
                return value;
            }
            Collection<?> list = value instanceof Collection ? (Collection<?>) value : JSON.parseArray(value.toString());
            String[] result = new String[list.size()];
            int i = 0;
            for (Object item : list) {
                result[i++] = item == null ? null : item.toString();
            }
            return result;
        }
        if (type == String.class) {
            if (value instanceof String) {
                return value;
            }
            return value instanceof Map || value instanceof Collection ? JSON.toJSONString(value) : value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return toNumber(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return toNumber(value).longValue();
        }
        if (type == float.class || type == Float.class) {
            return toNumber(value).floatValue();
        }
        if (type == double.class || type == Double.class) {
            return toNumber(value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0;
            }
            return Boolean.parseBoolean(value.toString());
        }
        // JSCallback, Object and anything already of the right type pass through.
        return value;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return Double.parseDouble(value.toString().trim());
    }

    /** What the bridge does when a page's JS throws: hands a WXJSExceptionInfo to the JS-exception adapter. */
    public void onJSException(WXErrorCode code, String function, String exception) {
        WXJSExceptionInfo info = new WXJSExceptionInfo();
        info.setInstanceId(mInstanceId);
        info.setBundleUrl(mBundleUrl);
        info.setErrCode(code);
        info.setFunction(function);
        info.setException(exception);
        WXLogUtils.e("jsException " + info);
        IWXJSExceptionAdapter adapter = WXSDKManager.getInstance().getIWXJSExceptionAdapter();
        if (adapter != null) {
            adapter.onJSException(info);
        }
    }

    // ---- components ----

    /**
     * Makes the component registered as type with (this, new WXDomObject(ref, type), null), creates its
     * host view, registers it with the render manager and applies props through setProperty.
     */
    public WXComponent createComponent(String type, String ref, Map<String, Object> props) {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponentClass(type);
        if (clazz == null) {
            throw new IllegalArgumentException("No component registered as " + type);
        }
        WXComponent component;
        try {
            component = clazz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(this, new WXDomObject(ref, type), null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make component " + type, e);
        }
        component.createView();
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(mInstanceId, ref, component);
        component.updateProperties(props);
        return component;
    }

    // ---- lifecycle ----

    public void onActivityCreate() {
        // In this stub, create and the other activity hooks up to stop only log. Weex also passes
        // them on to the instance's modules and its root component.
        WXLogUtils.d("activity create instance " + mInstanceId);
    }

    public void onActivityStart() {
        WXLogUtils.d("activity start instance " + mInstanceId);
    }

    public void onActivityResume() {
        WXLogUtils.d("activity resume instance " + mInstanceId);
    }

    public void onActivityPause() {
        WXLogUtils.d("activity pause instance " + mInstanceId);
    }

    public void onActivityStop() {
        WXLogUtils.d("activity stop instance " + mInstanceId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : madeModules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : madeModules()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Hands the activity's end on to every module made here, then destroys the instance. */
    public void onActivityDestroy() {
        WXLogUtils.d("activity destroy instance " + mInstanceId);
        for (WXModule module : madeModules()) {
            module.onActivityDestroy();
        }
        destroy();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mRenderListener = null;
        for (WXModule module : madeModules()) {
            if (module instanceof Destroyable) {
                ((Destroyable) module).destroy();
            }
        }
        synchronized (mModules) {
            mModules.clear();
        }
        WXModuleManager.destroyInstance(mInstanceId);
        WXSDKManager.getInstance().getWXRenderManager().removeInstance(mInstanceId);
        WXSDKManager.getInstance().removeInstance(mInstanceId);
        WXLogUtils.d("destroy instance " + mInstanceId);
    }

    /**
     * This only logs here. Weex fires the viewappear event on the root component, and
     * onViewDisappear fires the viewdisappear event.
     */
    public void onViewAppear() {
        WXLogUtils.d("viewAppear instance " + mInstanceId);
    }

    public void onViewDisappear() {
        WXLogUtils.d("viewDisappear instance " + mInstanceId);
    }

    /** Nothing in the page handles back: logs "back" and returns false. */
    public boolean onBackPressed() {
        // Weex fires the clickbackitem event on the root component when the page listens for it,
        // and then returns true. Here there is no page to listen, so the press is only counted.
        mBackPressedCount++;
        WXLogUtils.d("back");
        return false;
    }

    public int getBackPressedCount() {
        return mBackPressedCount;
    }

    /** The stand-in tracks no components. */
    public void setTrackComponent(boolean trackComponent) {
    }

    public void addUserTrackParameter(String key, Serializable value) {
        synchronized (mUserTrackParams) {
            mUserTrackParams.put(key, value);
        }
    }

    // ---- events ----

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // The event is only recorded here, for getFiredEvents and getLastEventParams. Weex sends
        // it to the page's JS.
        WXLogUtils.d("globalEvent " + eventName + " " + params);
        recordEvent(eventName, params);
    }

    public void fireModuleEvent(String eventName, WXModule module, Map<String, Object> params) {
        // The event is only recorded here. Weex calls the JS callbacks the page added for this
        // event on the module.
        WXLogUtils.d("moduleEvent " + eventName + " " + params);
        recordEvent(eventName, params);
    }

    private void recordEvent(String eventName, Map<String, Object> params) {
        synchronized (mFiredEvents) {
            mFiredEvents.add(eventName);
            mLastEventParams.put(eventName, params);
        }
    }

    /** Names of the global and module events fired so far, oldest first. */
    public List<String> getFiredEvents() {
        synchronized (mFiredEvents) {
            return new ArrayList<>(mFiredEvents);
        }
    }

    /** The params of the last event fired with that name, or null. */
    public Map<String, Object> getLastEventParams(String eventName) {
        synchronized (mFiredEvents) {
            return mLastEventParams.get(eventName);
        }
    }
}
