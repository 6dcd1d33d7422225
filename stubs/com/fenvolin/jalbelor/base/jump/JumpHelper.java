/** Stand-in for the host's jump helper (com.fenvolin.jalbelor.base.jump.JumpHelper): tells whether the router knows a name. */
package com.fenvolin.jalbelor.base.jump;

import com.fenvolin.lib.router.KDRouter;

public class JumpHelper {

    /** True when the router has a route or a route service with this name. */
    public static boolean isSupport(String name) {
        return KDRouter.findRoute(name, null) != null || KDRouter.findService(name) != null;
    }
}
