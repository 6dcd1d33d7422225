package com.qualator.lib.weex.adapter;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

import java.io.Serializable;
import java.util.Map;

/**
 * weex 用户行为上报适配: each commit is one report record through the host logger.
 */
public class UserTrackAdapter implements IWXUserTrackAdapter {

    private static final Logger logger = Logger.getLogger("UserTrackAdapter");

    @Override
    public void commit(Context context, String eventId, String type, Map<String, Serializable> params) {
        logger.du("weex", eventId, type, params);
    }
}
