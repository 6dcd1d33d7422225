/*
 * Gets the IWeexService registered under "weex_service" from Framework and checks that module and
 * component registrations through it reach WXSDKEngine. An accepted registration returns true and
 * can be looked up in the engine. A refused one returns false.
 */
package com.fenvolin.jalbelor.weex.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.jalbelor.weex.api.IWeexService;
import com.fenvolin.jalbelor.weex.extend.component.VRichText;
import com.fenvolin.jalbelor.weex.extend.module.WDTraceModule;
import com.qualator.framework.Framework;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeexManager as the plug-in's "weex_service", as a caller of the framework's registry gets it. */
@RunWith(RobolectricTestRunner.class)
public class WeexManagerTest {

    @Test
    public void callerRegistersModuleAndComponent() {
        IWeexService service = Framework.service("weex_service");
        assertTrue(service.registerModule(WDTraceModule.MODULE_NAME, WDTraceModule.class));
        assertTrue(service.registerComponent(VRichText.class.getSimpleName(), VRichText.class));
        // Looking the classes up in WXSDKEngine shows the registration reached the engine, beyond
        // the true return value.
        assertEquals(WDTraceModule.class, WXSDKEngine.getModuleClass(WDTraceModule.MODULE_NAME));
        assertEquals(VRichText.class, WXSDKEngine.getComponentClass(VRichText.class.getSimpleName()));
    }

    @Test
    public void refusedRegistrationGivesFalse() {
        IWeexService service = Framework.service("weex_service");
        // An empty module name and a null component class are both refused and return false.
        assertFalse(service.registerModule("", WDTraceModule.class));
        assertFalse(service.registerComponent(VRichText.class.getSimpleName(), null));
    }
}
