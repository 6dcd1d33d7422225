/** Stand-in for the host router's route service (com.fenvolin.lib.router.service.IRouteService): a named action run by KDRouter.service(name). */
package com.fenvolin.lib.router.service;

import android.content.Context;

import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;

public interface IRouteService {

    void process(Context context, RouteIntent routeIntent, IRouteResultCallback callback);
}
