/** Stand-in for the host router's request (com.fenvolin.lib.router.RouteIntent): a route name, extras and options, run by action(). */
package com.fenvolin.lib.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenvolin.lib.router.callback.IRouteResultCallback;

public class RouteIntent {

    final String name;
    final boolean service;
    final Bundle extras = new Bundle();
    IRouteResultCallback callback;
    String[] skipSchemes;
    boolean pendingFinish;
    /** Set by KDRouter.uri for web pages: started directly, without a route lookup. */
    Class<? extends Activity> directTarget;

    RouteIntent(String name, boolean service) {
        this.name = name;
        this.service = service;
    }

    public RouteIntent putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public RouteIntent putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteIntent setCallback(IRouteResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Routes with one of these schemes are passed over when looking the name up. */
    public RouteIntent setSkipSchemes(String[] skipSchemes) {
        this.skipSchemes = skipSchemes;
        return this;
    }

    /** Finishes the calling Activity after a successful start. */
    public RouteIntent pendingFinish() {
        this.pendingFinish = true;
        return this;
    }

    public boolean action(Context context) {
        return KDRouter.perform(this, context, -1);
    }

    public boolean action(Context context, int requestCode) {
        return KDRouter.perform(this, context, requestCode);
    }

    public String getStringExtra(String key) {
        return extras.getString(key);
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getRouteName() {
        return name;
    }
}
