/**
 * Stand-in for the host shop module's share helper
 * (com.fenvolin.jalbelor.shop.management.pages.view.dialoghelper.ShopShareHelper): opens the share sheet for the
 * shop (title = shop name, image = logo, link = shop url); a picked channel goes to the share service.
 */
package com.fenvolin.jalbelor.shop.management.pages.view.dialoghelper;

import android.app.Activity;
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

    /** How many times showDialog() opened the sheet. */
    public static int opened;

    private final Activity activity;
    private final ShopInfo shopInfo;

    public ShopShareHelper(Activity activity, ShopInfo shopInfo) {
        this.activity = activity;
        this.shopInfo = shopInfo;
    }

    public BottomSheetShareDialog showDialog() {
        final String title = shopInfo != null ? shopInfo.getShopName() : null;
        final String logo = shopInfo != null ? shopInfo.getLogo() : null;
        final String url = shopInfo != null ? shopInfo.getShopUrl() : null;
        opened++;
        Log.i(TAG, "share shop " + shopInfo);
        return new BottomSheetShareDialog.Builder(activity, SRC)
                .addItemView(new BottomSheetShareDialog.ShareLayoutItemView(SRC, title, 1,
                        ShareItem.newInstance(ShareType.WECHAT, ShareType.MOMENT, ShareType.QQ, ShareType.QZONE,
                                ShareType.WEIBO, ShareType.COPY_LINK)) {
                    @Override
                    public void onItemClick(BottomSheetShareDialog dialog, ShareLayout shareLayout, int position,
                            ShareItem shareItem, IShareService shareService) {
                        super.onItemClick(dialog, shareLayout, position, shareItem, shareService);
                        ShareInfo info = ShareInfo.newBuilder(title, null, logo, SRC)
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
