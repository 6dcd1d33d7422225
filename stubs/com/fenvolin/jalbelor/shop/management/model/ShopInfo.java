/** Stand-in for the host shop module's shop bean (com.fenvolin.jalbelor.shop.management.model.ShopInfo). */
package com.fenvolin.jalbelor.shop.management.model;

public class ShopInfo {

    private String shopId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public String toString() {
        return "ShopInfo{shopId=" + shopId + "}";
    }
}
