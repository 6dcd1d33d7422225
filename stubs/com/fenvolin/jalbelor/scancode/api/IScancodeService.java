/** Stand-in for the host scan-code service interface (com.fenvolin.jalbelor.scancode.api.IScancodeService). */
package com.fenvolin.jalbelor.scancode.api;

import android.graphics.Bitmap;

public interface IScancodeService {

    Bitmap getQRCode(String text, int width, int height);
}
