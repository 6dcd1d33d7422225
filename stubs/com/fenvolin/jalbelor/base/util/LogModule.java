/** Stand-in for the host's statistics log module names (com.fenvolin.jalbelor.base.util.LogModule). */
package com.fenvolin.jalbelor.base.util;

public class LogModule {

    public static final String WEEX = "weex";
}
