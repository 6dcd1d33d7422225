/**
 * Stand-in for the host shop module's share helper
 * (com.fenvolin.jalbelor.shop.management.pages.view.dialoghelper.ShopShareHelper): opens the share sheet for the
 * shop it is given, by its id (title "店铺 <id>", link the host's shop page "kdbridge://page/shop?shopId=<id>"; no
 * logo); a picked channel goes to the share service. A shop without an id shares nothing.
 */
package com.fenvolin.jalbelor.shop.management.pages.view.dialoghelper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareItem;
import com.fenvolin.jalbelor.share.model.ShareType;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog;
import com.fenvolin.jalbelor.shop.management.model.ShopInfo;

public class ShopShareHelper {

    private static final String TAG = "ShopShareHelper";
    private static final String SRC = "shop";

    private final Activity activity;
    private final ShopInfo shopInfo;

    public ShopShareHelper(Activity activity, ShopInfo shopInfo) {
        this.activity = activity;
        this.shopInfo = shopInfo;
    }

    public BottomSheetShareDialog showDialog() {
        String shopId = shopInfo != null ? shopInfo.getShopId() : null;
        final String title = TextUtils.isEmpty(shopId) ? null : "店铺 " + shopId;
        final String url = TextUtils.isEmpty(shopId) ? null : "kdbridge://page/shop?shopId=" + Uri.encode(shopId);
        Log.i(TAG, "share shop " + shopInfo);
        return new BottomSheetShareDialog.Builder(activity, SRC)
                .addItemView(new BottomSheetShareDialog.ShareLayoutItemView(SRC, title, 1,
                        ShareItem.newInstance(ShareType.WECHAT, ShareType.MOMENT, ShareType.QQ, ShareType.QZONE,
                                ShareType.WEIBO, ShareType.COPY_LINK)) {
                    @Override
                    public void onItemClick(BottomSheetShareDialog dialog, ShareLayout shareLayout, int position,
                            ShareItem shareItem, IShareService shareService) {
                        super.onItemClick(dialog, shareLayout, position, shareItem, shareService);
                        ShareInfo info = ShareInfo.newBuilder(title, null, null, SRC)
                                .setJumpUrl(url)
                                .build(shareItem.getShareType());
                        if (shareService != null) {
                            shareService.share(activity, info);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
