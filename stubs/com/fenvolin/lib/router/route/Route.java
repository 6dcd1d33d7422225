/** Stand-in for the host router's route entry (com.fenvolin.lib.router.route.Route): name, scheme, target activity, handler. */
package com.fenvolin.lib.router.route;

import android.app.Activity;

import com.fenvolin.jalbelor.boostbus.kdrouter.handler.DefaultHandler;

public class Route {

    private final String name;
    private final String scheme;
    private final Class<? extends Activity> target;
    private final DefaultHandler handler;

    public Route(String name, String scheme, Class<? extends Activity> target, DefaultHandler handler) {
        this.name = name;
        this.scheme = scheme;
        this.target = target;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public Class<? extends Activity> getTarget() {
        return target;
    }

    public DefaultHandler getHandler() {
        return handler;
    }
}
