/*
 * Forwards a user-action log entry from script to SendStatisticsLog, reading the do, dotype, doid,
 * themeid and source fields from the param object.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WDSendStatisticModule extends WXModule {

    public static final String MODULE_NAME = "wdStatistic";

    private static final String DO = "do";
    private static final String DO_ID = "doid";
    private static final String DO_TYPE = "dotype";
    private static final String THEME_ID = "themeid";
    private static final String SOURCE = "source";

    @JSMethod
    public void sendUserLog(JSONObject param){
        if(param != null){
            // The argument order differs from the key order: doid is passed third, after dotype. A
            // null param sends nothing.
            SendStatisticsLog.startSendUserLog(BundleJsonConverter.getString(param, DO), BundleJsonConverter.getString(param, DO_TYPE), BundleJsonConverter.getString(param, DO_ID),
                    BundleJsonConverter.getString(param, THEME_ID), BundleJsonConverter.getString(param, SOURCE), false, false);
        }

    }
}
