/*
 * Routes the alias "universal_wx_page" through KDRouter and reads the intent the shadow
 * application records. The handler targets WeexDefaultActivity, fills pageAlias with the route
 * alias and packs the extras into a params JSON string. Both extras are left untouched when the
 * caller supplies them.
 */
package com.fenvolin.jalbelor.weex.kdrouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.lib.router.KDRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A route to a Weex page alias reaches WeexDefaultActivity with pageAlias and params filled unless given. */
@RunWith(RobolectricTestRunner.class)
public class WeexRouteHandlerTest {

    @Test
    public void routeFillsPageAliasAndParamsUnlessGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // With only shopId given, pageAlias becomes the route alias and params becomes a JSON
        // string holding shopId "7".
        KDRouter.activity("universal_wx_page").putExtra("shopId", "7").action(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexDefaultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("universal_wx_page", intent.getStringExtra("pageAlias"));
        assertEquals("7", JSON.parseObject(intent.getStringExtra("params")).getString("shopId"));

        // When pageAlias and params are both given, they are kept as-is: LAHomePage replaces the
        // route alias and the params string is unchanged.
        KDRouter.activity("universal_wx_page").putExtra("pageAlias", "LAHomePage")
                .putExtra("params", "{\"a\":1}").action(app);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("LAHomePage", intent.getStringExtra("pageAlias"));
        assertEquals("{\"a\":1}", intent.getStringExtra("params"));
    }
}
