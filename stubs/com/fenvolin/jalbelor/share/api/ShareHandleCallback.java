/** Stand-in for the host share service's result callback (com.fenvolin.jalbelor.share.api.ShareHandleCallback). */
package com.fenvolin.jalbelor.share.api;

import android.content.Context;

import com.fenvolin.jalbelor.share.model.ShareInfo;

public class ShareHandleCallback {

    private final Context context;

    public ShareHandleCallback(Context context) {
        this.context = context;
    }

    public void onFinished(ShareInfo shareInfo, CharSequence channel) {
    }

    public void onFailed(ShareInfo shareInfo, CharSequence message) {
    }
}
