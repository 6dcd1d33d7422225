/**
 * Stand-in for the host sub-account service (com.fenvolin.jalbelor.subaccount.UnitSubAccountService,
 * "unitSubAccount_service"): answers from the list and flags it was given (setSubAccounts, setSubAccount).
 */
package com.fenvolin.jalbelor.subaccount;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.subaccount.api.IUnitSubAccountService;
import com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class UnitSubAccountService implements IUnitSubAccountService {

    private static final String TAG = "UnitSubAccountService";

    private final List<SubAccountInfo> subAccounts = new ArrayList<>();
    private boolean subAccount;
    private String userType;

    public UnitSubAccountService() {
    }

    public synchronized void setSubAccounts(List<SubAccountInfo> list) {
        subAccounts.clear();
        if (list != null) {
            subAccounts.addAll(list);
        }
    }

    public synchronized void setSubAccount(boolean subAccount, String userType) {
        this.subAccount = subAccount;
        this.userType = userType;
    }

    /** Answers on the main looper with a copy of the list given to setSubAccounts (empty if none). */
    @Override
    public void requestSubAccountList(final Callback.CommonCallback<ArrayList<SubAccountInfo>> callback) {
        final ArrayList<SubAccountInfo> copy;
        synchronized (this) {
            copy = new ArrayList<>(subAccounts);
        }
        Log.i(TAG, "requestSubAccountList -> " + copy.size() + " accounts");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(copy);
                    callback.onFinished();
                }
            }
        });
    }

    @Override
    public synchronized boolean isSubAccount() {
        return subAccount;
    }

    @Override
    public synchronized String getUserType() {
        return userType;
    }
}
