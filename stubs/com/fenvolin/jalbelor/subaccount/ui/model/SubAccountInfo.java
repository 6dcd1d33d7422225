/** Stand-in for the host sub-account module's account bean (com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo). */
package com.fenvolin.jalbelor.subaccount.ui.model;

public class SubAccountInfo {

    private String userId;
    private String name;

    public SubAccountInfo() {
    }

    public SubAccountInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
