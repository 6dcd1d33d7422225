/** Stand-in for the host's plug-in base class (com.fenvolin.jalbelor.base.application.PluginApplication): the hooks the host calls on a plug-in. */
package com.fenvolin.jalbelor.base.application;

import com.qualator.framework.bundle.PluginInfo;
import com.qualator.framework.init.InitTask;

import java.util.ArrayList;
import java.util.List;

public class PluginApplication {

    /** Called by the host with the plug-in's info; a plug-in keeps what it needs of it. */
    public void setPluginInfo(PluginInfo pluginInfo) {
    }

    /** Called by the host once, when the plug-in is set up. */
    public void onCreateWhenInit() {
    }

    /** Tasks the host runs for the plug-in in the application and active phases. */
    public List<InitTask> getInitTaskList() {
        return new ArrayList<>();
    }
}
