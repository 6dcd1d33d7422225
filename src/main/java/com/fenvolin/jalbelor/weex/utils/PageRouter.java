/*
 * Gives weex pages access to host state: the current shop, sub-account checks and opening host
 * pages for a result. Services are looked up by name through Framework.service on each call, never
 * cached; callers use the lazily created singleton or the static shop provider.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.shop.management.model.ShopInfo;
import com.fenvolin.jalbelor.subaccount.api.IUnitSubAccountService;
import com.qualator.framework.Framework;

/**
 * weex 页面访问宿主的账号、店铺与页面跳转
 */
public class PageRouter {

    public interface ShopInfoProvider {
        ShopInfo getShopInfo();
    }

    private static PageRouter sInstance;

    /**
     * Builds the current shop from the account storage on every call.
     */
    private static final ShopInfoProvider SHOP_INFO_PROVIDER = new ShopInfoProvider() {
        @Override
        public ShopInfo getShopInfo() {
            ShopInfo shopInfo = new ShopInfo();
            // Only the shop id is filled in, from the account storage, and it is "" when none is
            // stored; other ShopInfo fields keep their defaults.
            shopInfo.setShopId(SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_shopId", ""));
            return shopInfo;
        }
    };

    /**
     * synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized PageRouter getInstance() {
        if (sInstance == null) {
            sInstance = new PageRouter();
        }
        return sInstance;
    }

    public static ShopInfoProvider getShopInfoProvider() {
        return SHOP_INFO_PROVIDER;
    }

    public boolean isSubAccount() {
        // Both account checks fetch and cast the sub-account service anew, so they reflect
        // whatever service is registered at call time.
        return ((IUnitSubAccountService) Framework.service("unitSubAccount_service")).isSubAccount();
    }

    public String getUserType() {
        return ((IUnitSubAccountService) Framework.service("unitSubAccount_service")).getUserType();
    }

    public void openPageForResult(Activity activity, String pageName, Bundle params, int requestCode) {
        ((IBoostbusService) Framework.service("boostbus_service")).openPageForResult(activity, pageName, params, requestCode);
    }
}
