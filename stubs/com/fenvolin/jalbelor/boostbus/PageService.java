/** Stand-in for the host's page service ("page_service"): tracks live activities and answers from KDRouter's route table. */
package com.fenvolin.jalbelor.boostbus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvolin.jalbelor.boostbus.api.IPageService;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.route.Route;

import java.util.ArrayList;
import java.util.List;

public class PageService implements IPageService {

    /** Live activities, the most recently created or resumed last. */
    private static final List<Activity> sActivities = new ArrayList<>();
    private static Application sApplication;

    /** Starts tracking the activities of this application. */
    public static void attach(Application application) {
        synchronized (sActivities) {
            if (sApplication == application) {
                return;
            }
            sApplication = application;
            sActivities.clear();
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (sActivities) {
                    sActivities.remove(activity);
                }
            }
        });
    }

    private static void moveToTop(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
            sActivities.add(activity);
        }
    }

    @Override
    public Activity getTopActivity() {
        synchronized (sActivities) {
            return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
        }
    }

    /** Names of the routes whose target is this class. */
    @Override
    public String[] getAliasNames(Class clazz) {
        List<String> names = new ArrayList<>();
        for (Route route : KDRouter.routes()) {
            if (route.getTarget() == clazz && !names.contains(route.getName())) {
                names.add(route.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    /** True when a route with this name leads somewhere other than a Weex page. */
    @Override
    public boolean hasConfig(String name) {
        for (Route route : KDRouter.routes()) {
            if (name != null && name.equals(route.getName()) && !"weex".equals(route.getScheme())) {
                return true;
            }
        }
        return false;
    }
}
