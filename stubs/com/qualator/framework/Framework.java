/** Stand-in for the host framework's entry point (com.qualator.framework.Framework): holds the app and the services registered by name. */
package com.qualator.framework;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Framework {

    private static Application sApp;
    private static final Map<String, Object> sServices = new HashMap<>();

    public static void init(Application app) {
        sApp = app;
    }

    public static Application app() {
        return sApp;
    }

    public static Context appContext() {
        if (sApp == null) {
            return null;
        }
        Context context = sApp.getApplicationContext();
        return context != null ? context : sApp;
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(String name) {
        synchronized (sServices) {
            return (T) sServices.get(name);
        }
    }

    public static void registerService(String name, Object service) {
        synchronized (sServices) {
            sServices.put(name, service);
        }
    }
}
