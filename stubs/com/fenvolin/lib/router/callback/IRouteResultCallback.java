/** Stand-in for the host router's result callback (com.fenvolin.lib.router.callback.IRouteResultCallback). */
package com.fenvolin.lib.router.callback;

import android.os.Bundle;

import com.fenvolin.lib.router.RouteIntent;

public interface IRouteResultCallback {

    void onResult(RouteIntent routeIntent, int code, Bundle bundle);

    void onException(RouteIntent routeIntent, Exception e);
}
