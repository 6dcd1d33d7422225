/** Stand-in for the Weex SDK (not a renderer): dom calls of one instance ("updateStyle" only). */
package com.taobao.weex.dom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

public class WXDomModule {
    private final String instanceId;

    public WXDomModule(String instanceId) {
        this.instanceId = instanceId;
    }

    /** "updateStyle" with [ref, {styles}] puts the styles on that ref's WXDomObject; returns null. */
    public Object callDomMethod(String method, JSONArray args, long... options) {
        if (!"updateStyle".equals(method) || args == null || args.size() < 2) {
            WXLogUtils.w("dom method not handled: " + method + " " + args);
            return null;
        }
        String ref = args.getString(0);
        JSONObject styles = args.getJSONObject(1);
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, ref);
        if (component == null || component.getDomObject() == null || styles == null) {
            WXLogUtils.w("updateStyle: no node " + ref + " in instance " + instanceId);
            return null;
        }
        component.getDomObject().getStyles().putAll(styles);
        WXLogUtils.d("updateStyle " + ref + " " + styles.toJSONString());
        return null;
    }
}
