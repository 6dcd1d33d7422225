/**
 * Stand-in for the host permission library (com.fenvolin.lib.wdpermission.WDPermission): grants at once when all
 * permissions are held, otherwise asks the system and keeps the listener until onRequestPermissionsResult.
 */
package com.fenvolin.lib.wdpermission;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.util.Arrays;

public class WDPermission {

    private static final String TAG = "WDPermission";
    /** Request code used for ActivityCompat.requestPermissions. */
    public static final int REQUEST_CODE = 0x5750;

    private static VDCommonPDefaultListener pending;

    private final FragmentActivity activity;

    public WDPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(VDCommonPDefaultListener listener, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        Log.i(TAG, "request " + Arrays.toString(permissions) + " granted=" + granted);
        if (granted) {
            listener.onPermissionGranted();
        } else {
            pending = listener;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    /** Delivers the system's answer to the listener kept by request(); other request codes are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VDCommonPDefaultListener listener = pending;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        pending = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        Log.i(TAG, "result " + Arrays.toString(permissions) + " granted=" + granted);
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
