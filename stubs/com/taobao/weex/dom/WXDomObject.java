/** Stand-in for the Weex SDK (not a renderer): a node's ref, type, layout size and styles. */
package com.taobao.weex.dom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXDomObject {
    private final String ref;
    private final String type;
    private final Map<String, Object> styles = new ConcurrentHashMap<>();
    private float layoutWidth;
    private float layoutHeight;

    public WXDomObject(String ref, String type) {
        this.ref = ref;
        this.type = type;
    }

    public String getRef() {
        return ref;
    }

    public String getType() {
        return type;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public Map<String, Object> getStyles() {
        return styles;
    }
}
