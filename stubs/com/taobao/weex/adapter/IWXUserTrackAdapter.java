/** Stand-in for the Weex SDK (not a renderer): user-track adapter, told about page loads. */
package com.taobao.weex.adapter;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, String type, Map<String, Serializable> params);
}
