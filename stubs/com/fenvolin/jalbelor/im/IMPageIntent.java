/**
 * Stand-in for the host IM module's page opener (com.fenvolin.jalbelor.im.IMPageIntent): routes to the named IM
 * page through KDRouter with the seller id (extra "seller_id") and the given extras.
 */
package com.fenvolin.jalbelor.im;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.lib.router.KDRouter;

public class IMPageIntent {

    private static final String TAG = "IMPageIntent";
    public static final String EXTRA_SELLER_ID = "seller_id";

    private final Context context;
    private final String pageName;
    private String sellerId;

    private IMPageIntent(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    public static IMPageIntent imPage(Context context, String pageName) {
        return new IMPageIntent(context, pageName);
    }

    public IMPageIntent setSellerID(String sellerId) {
        this.sellerId = sellerId;
        return this;
    }

    public PageIntent toPageIntent() {
        return new PageIntent(this);
    }

    public static class PageIntent {

        private final IMPageIntent page;
        private final Bundle extras = new Bundle();

        PageIntent(IMPageIntent page) {
            this.page = page;
            extras.putString(EXTRA_SELLER_ID, page.sellerId);
        }

        public PageIntent putExtra(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public PageIntent putExtra(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        /** Returns what KDRouter's action returned. */
        public boolean open() {
            Log.i(TAG, "open " + page.pageName + " " + extras);
            return KDRouter.activity(page.pageName).putExtras(extras).action(page.context);
        }
    }
}
