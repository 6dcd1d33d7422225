/*
 * Declares a local service for registering Weex component classes under a type name and Weex
 * module classes under a name, each call returning a boolean.
 */
package com.fenvolin.jalbelor.weex.api;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.qualator.framework.service.ILocalService;

public interface IWeexService extends ILocalService {

    /**
     * 注册一个weex组件
     * @param component 组件类
     */
    public boolean registerComponent(String type,Class<? extends WXComponent> component);

    /**
     * 注册一个module
     */
    public boolean registerModule(String name, Class<? extends WXModule> module);
}
