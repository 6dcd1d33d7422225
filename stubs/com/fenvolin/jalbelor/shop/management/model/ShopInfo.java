/** Stand-in for the host shop module's shop bean (com.fenvolin.jalbelor.shop.management.model.ShopInfo). */
package com.fenvolin.jalbelor.shop.management.model;

public class ShopInfo {

    private String shopId;
    private String shopName;
    private String shopUrl;
    private String logo;

    public ShopInfo() {
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String toString() {
        return "ShopInfo{shopId=" + shopId + " shopName=" + shopName + " shopUrl=" + shopUrl + " logo=" + logo + "}";
    }
}
