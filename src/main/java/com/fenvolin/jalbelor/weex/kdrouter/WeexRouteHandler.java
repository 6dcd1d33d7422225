/*
 * Route handler that fills in Weex page defaults before the default handling runs. A missing
 * pageAlias falls back to the route name, and missing params become a JSON string built from the
 * intent extras.
 */
package com.fenvolin.jalbelor.weex.kdrouter;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.route.Route;
import com.fenvolin.jalbelor.boostbus.kdrouter.handler.DefaultHandler;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;

public class WeexRouteHandler extends DefaultHandler {

    private Logger logger = Logger.getLogger("WeexRouteHandler");

    @Override
    public boolean onInterceptHandle(RouteIntent routeIntent, Route route) {
        logger.e("weex onInterceptHandle");
        // A pageAlias already supplied by the caller is kept, and only an empty or absent value is
        // replaced.
        if (TextUtils.isEmpty(routeIntent.getStringExtra("pageAlias"))) {
            routeIntent.putExtra("pageAlias", routeIntent.getRouteName());
        }

        // As with pageAlias, params are only generated when none were passed in.
        if (TextUtils.isEmpty(routeIntent.getStringExtra("params"))) {
            routeIntent.putExtra("params", BundleJsonConverter.toJson(routeIntent.getExtras()).toJSONString());
        }
        return super.onInterceptHandle(routeIntent, route);
    }
}
