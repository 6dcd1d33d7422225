/**
 * Stand-in for the host scan-code service (com.fenvolin.jalbelor.scancode.ScancodeService, "scancode_service"):
 * draws a real QR code with zxing's QRCodeWriter as a black-on-white Bitmap.
 */
package com.fenvolin.jalbelor.scancode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenvolin.jalbelor.scancode.api.IScancodeService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class ScancodeService implements IScancodeService {

    private static final String TAG = "ScancodeService";

    public ScancodeService() {
    }

    /** null when the text cannot be encoded. */
    @Override
    public Bitmap getQRCode(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "QR encode failed: " + e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        Log.i(TAG, "QR " + w + "x" + h + " for " + text);
        return bitmap;
    }
}
