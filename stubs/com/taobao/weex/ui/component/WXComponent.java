/** Stand-in for the Weex SDK (not a renderer): a native component with its host view and dom node. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
    }

    protected abstract T initComponentHostView(Context context);

    /** Makes the host view through initComponentHostView(getContext()), laid out as a renderer's parent would. */
    public T createView() {
        mHost = initComponentHostView(getContext());
        mHost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mHost;
    }

    /** Handles nothing; subclasses handle their keys. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Applies each entry through setProperty. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        // Only setProperty is consulted here, unlike Weex, which falls back to the setters
        // annotated with WXComponentProp; this stub never calls those setters.
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public String getRef() {
        return mDomObj == null ? null : mDomObj.getRef();
    }

    /**
     * Only logs in this stub, unlike Weex, which sends the event to the page's JS.
     */
    public void fireEvent(String type) {
        WXLogUtils.d("fireEvent " + type + " ref " + getRef());
    }

    public static class MeasureOutput {
        public int width;
        public int height;
    }
}
