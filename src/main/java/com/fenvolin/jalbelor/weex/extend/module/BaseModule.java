/*
 * Gives Weex modules direct access to the Android Context of the instance that hosts them.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.content.Context;

import com.taobao.weex.common.WXModule;

public class BaseModule extends WXModule {
    public Context getContext() {
        return mWXSDKInstance.getContext();
    }
}
