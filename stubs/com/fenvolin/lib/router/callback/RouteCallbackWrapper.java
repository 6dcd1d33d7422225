/** Stand-in for the host router's callback adapter (com.fenvolin.lib.router.callback.RouteCallbackWrapper): empty bodies plus onUndefined for unknown routes. */
package com.fenvolin.lib.router.callback;

import android.os.Bundle;

import com.fenvolin.lib.router.RouteIntent;

public class RouteCallbackWrapper implements IRouteResultCallback {

    @Override
    public void onResult(RouteIntent routeIntent, int code, Bundle bundle) {
    }

    @Override
    public void onException(RouteIntent routeIntent, Exception e) {
    }

    /** Called instead of onException when no route has the requested name. */
    public void onUndefined(RouteIntent routeIntent) {
    }
}
