/** Stand-in for the host permission library's listener (com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener). */
package com.fenvolin.lib.wdpermission.vdcommon;

public class VDCommonPDefaultListener {

    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
    }
}
