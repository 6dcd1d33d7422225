/** Stand-in for the host sub-account service interface (com.fenvolin.jalbelor.subaccount.api.IUnitSubAccountService). */
package com.fenvolin.jalbelor.subaccount.api;

import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo;

import java.util.ArrayList;

public interface IUnitSubAccountService {

    void requestSubAccountList(Callback.CommonCallback<ArrayList<SubAccountInfo>> callback);

    boolean isSubAccount();

    String getUserType();
}
