/** Stand-in for the host's statistics event ids (com.fenvolin.jalbelor.base.util.EventId). */
package com.fenvolin.jalbelor.base.util;

public class EventId {

    public static final String EVENT_2201 = "2201";

    public static final String EVENT_2101 = "2101";

    public static final String EVENT_2001 = "2001";
}
