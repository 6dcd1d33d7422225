/** Stand-in for the host's page registry interface (com.fenvolin.jalbelor.boostbus.api.IPageService), "page_service". */
package com.fenvolin.jalbelor.boostbus.api;

import android.app.Activity;

public interface IPageService {

    Activity getTopActivity();

    String[] getAliasNames(Class clazz);

    boolean hasConfig(String name);
}
