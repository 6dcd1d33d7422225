/** Stand-in for the host's route handler base (com.fenvolin.jalbelor.boostbus.kdrouter.handler.DefaultHandler): sees a route request before the router starts it. */
package com.fenvolin.jalbelor.boostbus.kdrouter.handler;

import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.route.Route;

public class DefaultHandler {

    public DefaultHandler() {
    }

    /** Returns true when the request is handled here and the router must not start the route's activity. */
    public boolean onInterceptHandle(RouteIntent routeIntent, Route route) {
        return false;
    }
}
