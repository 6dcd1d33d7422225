/*
 * Init task, declared as depending on the network bundle, that syncs the Weex config cache through
 * CacheManager using the application context.
 */
package com.fenvolin.jalbelor.weex.init;

import com.qualator.framework.Framework;
import com.qualator.framework.annotation.TaskDependence;
import com.qualator.framework.init.InitTask;
import com.qualator.lib.weex.cache.CacheManager;

@TaskDependence(bundles = {"com.fenvolin.jalbelor.network"})
public class WeexInitTask extends InitTask {
    @Override
    protected int taskRuntime() {
        // Bitwise OR of both runtime flags schedules the task at application start and on
        // activation.
        return TaskRuntime.application.getValue() | TaskRuntime.active.getValue();
    }

    @Override
    protected boolean forceExecute(TaskRuntime taskRuntime) {
        return taskRuntime == TaskRuntime.active;
    }

    @Override
    protected void execute(TaskRuntime runtime) {
        CacheManager.syncWXVConfig(Framework.appContext());
    }

    // 43200000 ms is 12 h × 3,600,000 ms per hour.
    @Override
    protected long getMinInterval() {
        // 12小时内只拉取一次
        return 43200000;
    }

}
