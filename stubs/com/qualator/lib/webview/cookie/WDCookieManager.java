/**
 * Stand-in for the host web view library's cookie manager (com.qualator.lib.webview.cookie.WDCookieManager):
 * hands each cookie to android.webkit.CookieManager for the cookie's Domain and keeps a list of what was set.
 */
package com.qualator.lib.webview.cookie;

import android.util.Log;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WDCookieManager {

    private static final String TAG = "WDCookieManager";
    private static final WDCookieManager INSTANCE = new WDCookieManager();

    /** Every cookie string given to setCookies, in order. */
    public static final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());

    public static WDCookieManager getInstance() {
        return INSTANCE;
    }

    public void setCookies(String[] cookieArray) {
        if (cookieArray == null) {
            return;
        }
        for (String cookie : cookieArray) {
            if (cookie == null) {
                continue;
            }
            cookies.add(cookie);
            String domain = domainOf(cookie);
            Log.i(TAG, "setCookie " + domain + " " + cookie);
            if (domain == null) {
                continue;
            }
            try {
                String host = domain.startsWith(".") ? domain.substring(1) : domain;
                CookieManager.getInstance().setCookie("https://" + host, cookie);
            } catch (RuntimeException e) {
                // No WebView cookie store here (e.g. no WebView provider); the list above still has it.
                Log.w(TAG, "CookieManager unavailable: " + e);
            }
        }
    }

    /** The value of the cookie's Domain attribute, or null. */
    private static String domainOf(String cookie) {
        for (String part : cookie.split(";")) {
            String attribute = part.trim();
            if (attribute.toLowerCase(Locale.US).startsWith("domain=")) {
                String domain = attribute.substring("domain=".length()).trim();
                return domain.isEmpty() ? null : domain;
            }
        }
        return null;
    }
}
