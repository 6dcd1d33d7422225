/** Stand-in for the host share service interface (com.fenvolin.jalbelor.share.api.IShareService). */
package com.fenvolin.jalbelor.share.api;

import android.content.Context;

import com.fenvolin.jalbelor.share.bridge.model.ShareBridgeParams;
import com.fenvolin.jalbelor.share.model.ShareInfo;

public interface IShareService {

    void share(Context context, ShareInfo shareInfo);

    void share(Context context, ShareInfo shareInfo, ShareHandleCallback callback);

    void share(Context context, ShareBridgeParams params, ShareHandleCallback callback);
}
