/** Stand-in for the host framework's init task and its runner (com.qualator.framework.init.InitTask): a task runs in the phases it names, at most once per minimum interval unless forced. */
package com.qualator.framework.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class InitTask {

    private static final String TAG = "InitTask";
    private static final String PREFS = "init_task";

    public enum TaskRuntime {
        application(1),
        active(2);

        private final int value;

        TaskRuntime(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Bit set of the phases (TaskRuntime values) this task runs in. */
    protected int taskRuntime() {
        return TaskRuntime.application.getValue();
    }

    protected boolean forceExecute(TaskRuntime taskRuntime) {
        return false;
    }

    protected abstract void execute(TaskRuntime runtime);

    /** Minimum time in milliseconds between two runs. */
    protected long getMinInterval() {
        return 0;
    }

    /**
     * The host's runner: runs the task for the phase when the task names that phase and its last run
     * (kept per task class in the "init_task" preferences) is older than its minimum interval, or when
     * the task forces the phase. Records the run time. Returns whether the task ran.
     */
    public static boolean run(Context ctx, InitTask task, TaskRuntime phase) {
        String name = task.getClass().getName();
        if ((task.taskRuntime() & phase.getValue()) == 0) {
            Log.d(TAG, "skip " + name + " in " + phase + ": not its phase");
            return false;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (!task.forceExecute(phase) && prefs.contains(name)) {
            long last = prefs.getLong(name, 0);
            if (now - last < task.getMinInterval()) {
                Log.d(TAG, "skip " + name + " in " + phase + ": last run " + (now - last) + " ms ago");
                return false;
            }
        }
        Log.i(TAG, "run " + name + " in " + phase);
        task.execute(phase);
        prefs.edit().putLong(name, now).apply();
        return true;
    }
}
