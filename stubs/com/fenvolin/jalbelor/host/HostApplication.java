/** Stand-in for the host app's start (the Application that loads this plug-in): sets up the framework, the services, the plug-in and its routes. */
package com.fenvolin.jalbelor.host;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.boostbus.BoostbusService;
import com.fenvolin.jalbelor.boostbus.PageService;
import com.fenvolin.jalbelor.image.ImageService;
import com.fenvolin.jalbelor.scancode.ScancodeService;
import com.fenvolin.jalbelor.share.ShareService;
import com.fenvolin.jalbelor.subaccount.UnitSubAccountService;
import com.fenvolin.jalbelor.weex.application.JalbelorWeexApp;
import com.fenvolin.jalbelor.weex.impl.WeexManager;
import com.fenvolin.jalbelor.weex.kdrouter.WeexRouteHandler;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.service.IRouteService;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginInfo;
import com.qualator.framework.init.InitTask;
import com.qualator.lib.imagehunter.ImageHunter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HostApplication extends Application {

    private static final String TAG = "HostApplication";
    private static final String PLUGIN_NAME = "com.fenvolin.jalbelor.weex";

    private JalbelorWeexApp pluginApp;
    private List<InitTask> initTasks;

    @Override
    public void onCreate() {
        super.onCreate();
        Framework.init(this);
        PageService.attach(this);
        ImageHunter.init(this);

        Framework.registerService("boostbus_service", new BoostbusService());
        Framework.registerService("page_service", new PageService());
        Framework.registerService("image_service", new ImageService());
        Framework.registerService("scancode_service", new ScancodeService());
        Framework.registerService("share_service", new ShareService());
        Framework.registerService("unitSubAccount_service", new UnitSubAccountService());

        pluginApp = new JalbelorWeexApp();
        pluginApp.setPluginInfo(new PluginInfo(PLUGIN_NAME, versionName()));
        pluginApp.onCreateWhenInit();
        initTasks = pluginApp.getInitTaskList();
        runInitTasks(InitTask.TaskRuntime.application);

        Framework.registerService("weex_service", new WeexManager());
        registerRoutes();
    }

    /** What the host does when the app comes to the foreground: runs the plug-in's tasks for the active phase. */
    public void onActive() {
        runInitTasks(InitTask.TaskRuntime.active);
    }

    public JalbelorWeexApp getPluginApp() {
        return pluginApp;
    }

    private void runInitTasks(InitTask.TaskRuntime phase) {
        for (InitTask task : initTasks) {
            InitTask.run(this, task, phase);
        }
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Registers the routes of assets/routes.json: {"weex": [alias, ...], "native": {name: activity class},
     * "service": {name: IRouteService class}}.
     */
    private void registerRoutes() {
        JSONObject table;
        try (InputStream in = getAssets().open("routes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            table = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot read routes.json: " + e.getMessage());
            return;
        }

        JSONArray weex = table.getJSONArray("weex");
        if (weex != null) {
            for (int i = 0; i < weex.size(); i++) {
                KDRouter.register(weex.getString(i), "weex", WeexDefaultActivity.class, new WeexRouteHandler());
            }
        }
        JSONObject natives = table.getJSONObject("native");
        if (natives != null) {
            for (Map.Entry<String, Object> entry : natives.entrySet()) {
                try {
                    Class<? extends Activity> target = Class.forName(String.valueOf(entry.getValue()))
                            .asSubclass(Activity.class);
                    KDRouter.register(entry.getKey(), "native", target, null);
                } catch (ClassNotFoundException | ClassCastException e) {
                    Log.e(TAG, "native route " + entry.getKey() + ": " + e);
                }
            }
        }
        JSONObject services = table.getJSONObject("service");
        if (services != null) {
            for (Map.Entry<String, Object> entry : services.entrySet()) {
                try {
                    IRouteService service = (IRouteService) Class.forName(String.valueOf(entry.getValue()))
                            .getDeclaredConstructor().newInstance();
                    KDRouter.registerService(entry.getKey(), service);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.e(TAG, "route service " + entry.getKey() + ": " + e);
                }
            }
        }
        Log.i(TAG, "routes registered: " + KDRouter.routes().size());
    }
}
