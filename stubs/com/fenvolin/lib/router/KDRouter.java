/** Stand-in for the host app's router (com.fenvolin.lib.router.KDRouter): a route table by name that starts activities and runs route services. */
package com.fenvolin.lib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.boostbus.kdrouter.handler.DefaultHandler;
import com.fenvolin.lib.router.callback.RouteCallbackWrapper;
import com.fenvolin.lib.router.route.Route;
import com.fenvolin.lib.router.service.IRouteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDRouter {

    private static final String TAG = "KDRouter";
    private static final int FIRST_REQUEST_CODE = 0x7000;

    private static final List<Route> sRoutes = new ArrayList<>();
    private static final Map<String, IRouteService> sServices = new HashMap<>();
    /** Activity routes started for a result, by request code, until dispatchResult answers them. */
    private static final Map<Integer, RouteIntent> sPending = new HashMap<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    /** Adds a route; one registered before with the same name and scheme is replaced. */
    public static synchronized void register(String name, String scheme, Class<? extends Activity> target,
                                             DefaultHandler handler) {
        Route route = new Route(name, scheme, target, handler);
        for (int i = 0; i < sRoutes.size(); i++) {
            Route old = sRoutes.get(i);
            if (String.valueOf(old.getName()).equals(String.valueOf(name)) && String.valueOf(old.getScheme()).equals(String.valueOf(scheme))) {
                sRoutes.set(i, route);
                return;
            }
        }
        sRoutes.add(route);
    }

    public static synchronized void registerService(String name, IRouteService service) {
        sServices.put(name, service);
    }

    public static synchronized List<Route> routes() {
        return new ArrayList<>(sRoutes);
    }

    /** The first route with this name whose scheme is not skipped, or null. */
    public static synchronized Route findRoute(String name, String[] skipSchemes) {
        if (name == null) {
            return null;
        }
        List<String> skipped = skipSchemes == null ? new ArrayList<String>() : Arrays.asList(skipSchemes);
        for (Route route : sRoutes) {
            if (name.equals(route.getName()) && !skipped.contains(route.getScheme())) {
                return route;
            }
        }
        return null;
    }

    public static synchronized IRouteService findService(String name) {
        return sServices.get(name);
    }

    public static RouteIntent activity(String name) {
        return new RouteIntent(name, false);
    }

    public static RouteIntent service(String name) {
        return new RouteIntent(name, true);
    }

    /** http/https open the web page activity with extra "url"; other uris route by host, query parameters as extras. */
    public static RouteIntent uri(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            RouteIntent routeIntent = new RouteIntent(url, false);
            routeIntent.directTarget = WebPageActivity.class;
            return routeIntent.putExtra("url", url);
        }
        if (!uri.isHierarchical()) {
            return new RouteIntent(null, false);
        }
        RouteIntent routeIntent = new RouteIntent(uri.getHost(), false);
        for (String key : uri.getQueryParameterNames()) {
            routeIntent.putExtra(key, uri.getQueryParameter(key));
        }
        return routeIntent;
    }

    /**
     * Hands an activity result to the callback of the route started with this request code.
     * Returns false when no route is waiting for it.
     */
    public static boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        RouteIntent routeIntent;
        synchronized (KDRouter.class) {
            routeIntent = sPending.remove(requestCode);
        }
        if (routeIntent == null) {
            return false;
        }
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        Log.i(TAG, "result " + resultCode + " for route " + routeIntent.name);
        routeIntent.callback.onResult(routeIntent, resultCode, bundle);
        return true;
    }

    static boolean perform(RouteIntent routeIntent, Context context, int requestCode) {
        if (routeIntent.service) {
            IRouteService service = findService(routeIntent.name);
            if (service == null) {
                fail(routeIntent, new IllegalArgumentException("no route service " + routeIntent.name));
                return false;
            }
            Log.i(TAG, "service " + routeIntent.name + " " + routeIntent.extras);
            service.process(context, routeIntent, routeIntent.callback);
            return true;
        }

        Class<? extends Activity> target = routeIntent.directTarget;
        if (target == null) {
            Route route = findRoute(routeIntent.name, routeIntent.skipSchemes);
            if (route == null) {
                Log.w(TAG, "undefined route " + routeIntent.name);
                if (routeIntent.callback instanceof RouteCallbackWrapper) {
                    ((RouteCallbackWrapper) routeIntent.callback).onUndefined(routeIntent);
                } else if (routeIntent.callback != null) {
                    routeIntent.callback.onException(routeIntent,
                            new IllegalArgumentException("undefined route " + routeIntent.name));
                }
                return false;
            }
            if (route.getHandler() != null && route.getHandler().onInterceptHandle(routeIntent, route)) {
                Log.i(TAG, "route " + routeIntent.name + " handled by " + route.getHandler().getClass().getName());
                return true;
            }
            target = route.getTarget();
            if (target == null) {
                fail(routeIntent, new IllegalStateException("route " + routeIntent.name + " has no activity"));
                return false;
            }
        }

        Intent intent = new Intent(context, target).putExtras(routeIntent.extras);
        int code = requestCode;
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (code < 0 && routeIntent.callback != null) {
                    code = nextRequestCode();
                }
                if (code >= 0) {
                    if (routeIntent.callback != null) {
                        synchronized (KDRouter.class) {
                            sPending.put(code, routeIntent);
                        }
                    }
                    activity.startActivityForResult(intent, code);
                } else {
                    activity.startActivity(intent);
                }
                Log.i(TAG, "start " + target.getName() + " for route " + routeIntent.name + " request " + code);
                if (routeIntent.pendingFinish) {
                    activity.finish();
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.i(TAG, "start " + target.getName() + " for route " + routeIntent.name);
            }
            return true;
        } catch (RuntimeException e) {
            synchronized (KDRouter.class) {
                if (sPending.get(code) == routeIntent) {
                    sPending.remove(code);
                }
            }
            fail(routeIntent, e);
            return false;
        }
    }

    private static synchronized int nextRequestCode() {
        int code = sNextRequestCode;
        sNextRequestCode = code >= 0xFFFF ? FIRST_REQUEST_CODE : code + 1;
        return code;
    }

    private static void fail(RouteIntent routeIntent, Exception e) {
        Log.e(TAG, "route " + routeIntent.name + " failed: " + e.getMessage());
        if (routeIntent.callback != null) {
            routeIntent.callback.onException(routeIntent, e);
        }
    }
}
