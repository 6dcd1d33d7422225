/*
 * Drives the vCookie host module through the shared call helper and checks what it produces.
 * Cookies are appended to the static WDCookieManager.cookies list, and account queries answer
 * through the ok callback. The sub-account query answers asynchronously, so the test waits for it.
 * Account data is seeded through the sub-account service and the account SharedStorage before the
 * module is called.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.subaccount.UnitSubAccountService;
import com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo;
import com.qualator.framework.Framework;
import com.qualator.lib.webview.cookie.WDCookieManager;

import org.junit.Test;

/** vCookie: cookies for the qualator.com domain and the account's ids. */
public class VCookieTest extends HostPageTestBase {

    @Test
    public void setCookieWritesTheCookieOnlyForAQualatorDomain() {
        // cookies is a static list shared by every test, so only entries appended after this size
        // are compared.
        int before = WDCookieManager.cookies.size();
        // Of these five domains only ".qualator.com" yields a cookie. A suffix without the leading
        // dot, a trailing ";b" or an empty domain adds no entry.
        for (String domain : new String[] {".qualator.com", "evil.com", "notqualator.com", "a.qualator.com;b", ""}) {
            call("vCookie", "setCookie", json("{'domain':'" + domain + "','name':'sid','value':'v1','maxAge':60,"
                    + "'secure':true,'httpOnly':true,'path':'/','version':'1'}"));
        }
        // The mixed-case domain is still accepted. Max-Age=0 is written, while false flags and the
        // empty version are left out.
        call("vCookie", "setCookie", json("{'domain':'Shop.Qualator.com','name':'k','value':'v','maxAge':0,"
                + "'secure':false,'httpOnly':false,'path':'/a','version':''}"));
        // A path that carries an extra attribute after a semicolon adds no entry.
        call("vCookie", "setCookie", json("{'domain':'.qualator.com','name':'s','value':'v','maxAge':60,'path':'/; Domain=evil.com'}"));
        // With no maxAge, flags or version given, only Domain and Path are written.
        call("vCookie", "setCookie", json("{'domain':'.qualator.com','name':'n','value':'v','path':'/'}"));
        assertEquals(asList("sid=v1; Domain=.qualator.com; Path=/; Max-Age=60; Secure; HttpOnly; Version=1",
                "k=v; Domain=Shop.Qualator.com; Path=/a; Max-Age=0", "n=v; Domain=.qualator.com; Path=/"), WDCookieManager.cookies.subList(before, WDCookieManager.cookies.size()));
    }

    @Test
    public void accountInfoComesFromTheSubAccountServiceAndTheAccountStorage() {
        ((UnitSubAccountService) Framework.service("unitSubAccount_service")).setSubAccount(true, "2");
        SharedStorage storage = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT);
        storage.putString("sp_key_unit_account_userId", "u1");
        storage.putString("sp_key_unit_account_shopId", "s1");
        // isSubAccount reports just the boolean. getAccountInfo merges it with the two stored ids
        // and the user type "2" that was set on the service.
        call("vCookie", "isSubAccount", ok);
        call("vCookie", "getAccountInfo", ok);
        assertEquals(asList(true, json("{'isSubAccount':true,'userId':'u1','shopId':'s1','userType':'2'}")), ok.results);
    }

    @Test
    public void subAccountInfoIsFirstCreateOnlyWithoutSubAccounts() {
        call("vCookie", "getSubAccountInfo", ok, fail);
        // The reply is asynchronous, hence the wait. With no sub-accounts it reports isFirstCreate
        // true, and a single SubAccountInfo makes the next reply false.
        waitFor(ok, 1);
        ((UnitSubAccountService) Framework.service("unitSubAccount_service")).setSubAccounts(asList(new SubAccountInfo()));
        call("vCookie", "getSubAccountInfo", ok, fail);
        waitFor(ok, 2);
        assertEquals(asList(json("{'isFirstCreate':true}"), json("{'isFirstCreate':false}")), ok.results);
    }
}
