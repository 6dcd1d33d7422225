/*
 * Adapts the Weex SDK's static registration calls to the IWeexService interface. Callers register
 * a module or component class under a type name and get a boolean back instead of handling a
 * checked WXException.
 */
package com.fenvolin.jalbelor.weex.impl;

import com.fenvolin.jalbelor.weex.api.IWeexService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

public class WeexManager implements IWeexService {
    @Override
    public boolean registerModule(final String type, final Class<? extends WXModule> clazz) {
        try {
            return WXSDKEngine.registerModule(type, clazz);
        } catch (WXException e) {
            // On WXException the stack trace is printed and false is returned, which is the same
            // value a refused registration gives.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean registerComponent(final String type, final Class<? extends WXComponent> clazz) {
        try {
            return WXSDKEngine.registerComponent(type, clazz);
        } catch (WXException e) {
            e.printStackTrace();
            return false;
        }
    }
}
