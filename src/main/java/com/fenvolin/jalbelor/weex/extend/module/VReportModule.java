/*
 * Exposes a Weex module named "vReport" whose script-callable methods pass tracking data from
 * script pages to native reporting. The flat report methods read fixed keys from the JSON argument
 * as strings and hand them to SendStatisticsLog. The exposure, click and browse variants differ
 * only in the EventId constant they pass alongside LogModule.WEEX. reportEvent and the native half
 * of the spider log go through WeexEventReporter instead. reportSpiderLog runs off the UI thread
 * and handles the native log before the H5 log, and no state is kept between calls.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.util.EventId;
import com.fenvolin.jalbelor.base.util.LogModule;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.fenvolin.jalbelor.weex.utils.WeexEventReporter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class VReportModule extends WXModule {

    /**
     * 模块名称
     */
    public static final String MODULE_NAME = "vReport";


    /**
     * Key strings read from the script-side JSON argument; every report method uses the first
     * five, and only the three event variants also read PAGE.
     */
    private static final String SOURCE             = "source";
    private static final String THEME_ID             = "themeid";
    private static final String DO                     = "doDes";
    private static final String DO_TYPE                     = "dotype";
    private static final String DO_ID                     = "doid";
    private static final String PAGE = "page";

    /**
     * 上报日志
     * @param param
     */
    @JSMethod
    public void reportLog(JSONObject param) {
        // reportLog is the only method here that checks its argument, so a null param sends
        // nothing.
        if(param!=null){
            // This overload takes no event id, log module or page; the two trailing flags are
            // false here, as in every SendStatisticsLog call in this class.
            SendStatisticsLog.startSendUserLog(
                    BundleJsonConverter.getString(param, DO),
                    BundleJsonConverter.getString(param, DO_TYPE),
                    BundleJsonConverter.getString(param, DO_ID),
                    BundleJsonConverter.getString(param,THEME_ID),
                    BundleJsonConverter.getString(param, SOURCE),
                    false,
                    false
            );
        }
    }

    /**
     * 上报曝光数据
     * @param param
     */
    @JSMethod
    public void reportExposureEvent(JSONObject param) {
        // Same argument order as click and browse reporting; a new event kind can copy this call
        // and change only the EventId constant.
        SendStatisticsLog.startSendUserLog(
                EventId.EVENT_2201,
                LogModule.WEEX,
                BundleJsonConverter.getString(param, DO),
                BundleJsonConverter.getString(param, DO_TYPE),
                BundleJsonConverter.getString(param, DO_ID),
                BundleJsonConverter.getString(param,THEME_ID),
                BundleJsonConverter.getString(param, SOURCE),
                BundleJsonConverter.getString(param, PAGE),
                false,
                false
        );
    }

    /**
     * 上报点击数据
     * @param param
     */
    @JSMethod
    public void reportClickEvent(JSONObject param) {
        SendStatisticsLog.startSendUserLog(
                EventId.EVENT_2101,
                LogModule.WEEX,
                BundleJsonConverter.getString(param, DO),
                BundleJsonConverter.getString(param, DO_TYPE),
                BundleJsonConverter.getString(param, DO_ID),
                BundleJsonConverter.getString(param,THEME_ID),
                BundleJsonConverter.getString(param, SOURCE),
                BundleJsonConverter.getString(param, PAGE),
                false,
                false
        );
    }

    /**
     * 上报浏览数据
     * @param param
     */
    @JSMethod
    public void sendBrowseEvent(JSONObject param) {
        SendStatisticsLog.startSendUserLog(
                EventId.EVENT_2001,
                LogModule.WEEX,
                BundleJsonConverter.getString(param, DO),
                BundleJsonConverter.getString(param, DO_TYPE),
                BundleJsonConverter.getString(param, DO_ID),
                BundleJsonConverter.getString(param,THEME_ID),
                BundleJsonConverter.getString(param, SOURCE),
                BundleJsonConverter.getString(param, PAGE),
                false,
                false
        );
    }

    /**
     * 上报日志
     * @param logKey
     * @param param
     */
    @JSMethod
    public void reportEvent(String logKey, JSONObject param) {
        // The key and payload go through unchanged, with no null check in this module.
        WeexEventReporter.reportEvent(logKey, param);
    }

    /**
     * 上报蜘蛛日志
     * @param h5LogData h5日志头部数据
     * @param h5Event h5日志事件内容
     * @param nativeLog native日志内容
     */
    @JSMethod(uiThread = false)
    public void reportSpiderLog(HashMap h5LogData, HashMap h5Event, HashMap nativeLog){
        // Native first, then H5; each helper returns early on its own null input, so a missing
        // native log does not stop the H5 step.
        reportNativeLog(nativeLog);
        reportH5Log(h5LogData,h5Event);
    }

    /**
     * 上报native日志
     * @param data
     */
    private void reportNativeLog(HashMap data){
        // Skips a missing native log, and skips when eventId is the string "2001". A numeric 2001 does not match equals and
        // is tracked.
        if(data == null || "2001".equals(data.get("eventId"))){
            return;
        }
        // String.valueOf turns the key into text, so a missing eventId becomes "null" and a
        // numeric 2001 becomes "2001"; the whole map, eventId included, is the payload.
        WeexEventReporter.reportEvent(String.valueOf(data.get("eventId")), data);
    }

    /**
     * 构造H5日志数据
     * @param data
     * @param eventData
     */
    private void reportH5Log(HashMap data,HashMap eventData){
        // The header map is required; with it null nothing is built, even when eventData is
        // present.
        if(data==null)
            return;

        JSONObject headData = new JSONObject();
        JSONArray eventList = new JSONArray();

        // User and shop ids come from the ACCOUNT shared storage and default to an empty string
        // when never stored.
        String buyerId = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_userId","");
        String sellerId = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_shopId","");

        headData.put("buyer_id",buyerId);
        headData.put("seller_id",sellerId);
        // Copied straight from the header map; an absent key puts a null value under the same
        // name.
        headData.put("spma",data.get("spma"));
        headData.put("spmb",data.get("spmb"));
        headData.put("document_url",data.get("document_url"));
        headData.put("document_ref",data.get("document_ref"));
        headData.put("visitor_id",data.get("visitor_id"));
        // Session and visit ids are fixed empty and biz_version is fixed, not taken from the
        // incoming data.
        headData.put("session_id","");
        headData.put("visit_id","");
        headData.put("biz_version","0.0.0");
        // The event map is wrapped as one JSON object, so the list holds exactly one entry per
        // call.
        JSONObject event = new JSONObject(eventData);
        eventList.add(event);
    }

}
