/*
 * Checks vTools against Robolectric shadows. network() sets the active NetworkInfo on
 * ConnectivityManager, and CONNECTIVITY_ACTION broadcasts drive the page's change receiver.
 * Scanning goes through the host's ScanCodeActivity, whose result is fed back to the page with
 * answer(). The dial and SMS screens are read as started intents with next(). Results collect in
 * the ok and fail callbacks, and assertions compare them in call order.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvolin.jalbelor.scancode.ScanCodeActivity;
import com.fenvolin.jalbelor.weex.WeexTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** vTools: network type and changes, scanning, dialing and SMS. */
public class VToolsTest extends HostPageTestBase {

    /**
     * network(-2) clears the active network. Any other type installs a connected NetworkInfo of
     * that type. Every call names the type WIFI, so the wifi and unknown answers differ only by
     * the type number.
     */
    private void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(page.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == -2 ? null : info);
    }

    @Test
    public void networkTypeIsWifiNoneOrUnknown() {
        // TYPE_WIFI answers 'wifi', no active network answers 'none', and type -1 answers
        // 'unknown'.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, -2, -1}) {
            network(type);
            call("vTools", "getNetworkType", ok);
        }
        assertEquals(asList(json("{'networkType':'wifi'}"), json("{'networkType':'none'}"), json("{'networkType':'unknown'}")), ok.results);
    }

    @Test
    public void networkChangeFiresNetworkChangedUntilThePageIsDestroyed() {
        network(ConnectivityManager.TYPE_WIFI);
        call("vTools", "onRegisterNetworkChangeReceiver");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // isConnected comes back as the string 'true', not a boolean.
        assertEquals(json("{'isConnected':'true','networkType':'wifi'}"), instance.getLastEventParams("networkChanged"));
        // After the page is destroyed, the second broadcast must not fire the event again, so the
        // count stays at 1.
        page.pause().stop().destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(instance.getFiredEvents(), "networkChanged"));
    }

    @Test
    public void scanResultIsHandledByHandleTypeAndAFailedScanReportsItsMessage() {
        // The C3 scan leads to an alert that carries this reply's message.
        backend.reply("/passport/passport.user.checksourcemsg/2.0", "{\"code\":420054,\"message\":\"码已被使用\"}");
        // An http(s) code opens WebPageActivity with the url and answers handleType 2.
        scan("https://h5.example/s");
        assertEquals("WebPageActivity https://h5.example/s", started("url"));
        // A kdbridge LAHomePage route opens WeexDefaultActivity with id 7 and answers handleType
        // 1. Any other code, such as C3, answers handleType 3.
        scan("kdbridge://page/LAHomePage?id=7");
        assertEquals("WeexDefaultActivity 7", started("id"));
        scan("C3");
        WeexTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("码已被使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // RESULT_OK with an empty intent answers {'handleType':0}. Result code 5 fails with a
        // message naming that code.
        answer(scanPage(), Activity.RESULT_OK, new Intent());
        answer(scanPage(), 5, null);
        assertEquals(asList(json("{'handleType':2,'result':'https://h5.example/s'}"), json("{'handleType':1,'result':'kdbridge://page/LAHomePage?id=7'}"),
                json("{'handleType':3,'result':'C3'}"), json("{'handleType':0}")), ok.results);
        assertEquals(asList("page returned result code 5"), fail.results);
    }

    /**
     * Starts scanCode with type 1 and checks that the started intent targets ScanCodeActivity and
     * carries type 1.
     */
    private Intent scanPage() {
        call("vTools", "scanCode", 1, ok, fail);
        Intent started = next();
        assertEquals(ScanCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        return started;
    }

    /** The host's scan page reads the code and finishes; its result goes back to the page. */
    private void scan(String code) {
        Intent started = scanPage();
        // Builds the scan page from the started intent. Its form's first child is the code field
        // and its second child is the submit button.
        Activity scanner = Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());
        // Hands the finished scanner's result code and intent back, as the system would on return.
        answer(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void dialAndSmsOpenTheirScreensElseReportTheError() {
        // A number opens ACTION_DIAL with tel:, and the sendSms JSON opens ACTION_SENDTO with
        // smsto: and sms_body.
        call("vTools", "makePhoneCall", "10086", ok, fail);
        Intent dial = next();
        call("vTools", "sendSms", "{\"phoneNum\":\"10086\",\"message\":\"hi\"}", ok, fail);
        Intent sms = next();
        assertEquals(asList(Intent.ACTION_DIAL, "tel:10086", Intent.ACTION_SENDTO, "smsto:10086", "hi"),
                asList(dial.getAction(), dial.getDataString(), sms.getAction(), sms.getDataString(), sms.getStringExtra("sms_body")));
        // An empty number and a missing phoneNum both fail with "phoneNum is null". Malformed JSON
        // fails as well, and that failure is only counted. next() returning null shows none of the
        // three started a screen.
        call("vTools", "makePhoneCall", "", ok, fail);
        call("vTools", "sendSms", "{\"message\":\"hi\"}", ok, fail);
        call("vTools", "sendSms", "{bad", ok, fail);
        assertNull(next());
        assertEquals(asList(json("{'result':'ok'}"), json("{'result':'ok'}")), ok.results);
        assertEquals(asList("phoneNum is null", "phoneNum is null"), fail.results.subList(0, 2));
        assertEquals(3, fail.results.size());
    }
}
