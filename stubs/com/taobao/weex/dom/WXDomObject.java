/** Stand-in for the Weex SDK (not a renderer): a node's ref, type, layout size and styles. */
package com.taobao.weex.dom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXDomObject {
    private final String ref;
    private final String type;
    private final Map<String, Object> styles = new ConcurrentHashMap<>();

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

    /** 0: the stand-in runs no layout pass. */
    public float getLayoutWidth() {
        return 0;
    }

    /** 0: the stand-in runs no layout pass. */
    public float getLayoutHeight() {
        return 0;
    }

    public Map<String, Object> getStyles() {
        return styles;
    }
}
