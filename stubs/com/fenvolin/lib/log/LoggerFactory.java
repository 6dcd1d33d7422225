/** Stand-in for the host's logger factory (com.fenvolin.lib.log.LoggerFactory): hands out the same Logger. */
package com.fenvolin.lib.log;

public class LoggerFactory {

    public static Logger getLogger(String tag) {
        return Logger.getLogger(tag);
    }
}
