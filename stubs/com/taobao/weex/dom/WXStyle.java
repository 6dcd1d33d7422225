/** Stand-in for the Weex SDK (not a renderer): reads style values. */
package com.taobao.weex.dom;

import android.app.Application;
import android.content.res.Resources;

import com.taobao.weex.WXEnvironment;

import java.util.Map;

public class WXStyle {
    /**
     * The "lineHeight" style (a number or "NNpx", in viewport units) as real px:
     * value * screenWidthPx / viewPortWidth. -1 when absent or invalid.
     */
    public static int getLineHeight(Map<String, Object> style, int viewPortWidth) {
        Object value = style == null ? null : style.get("lineHeight");
        if (value == null) {
            return -1;
        }
        float number;
        if (value instanceof Number) {
            number = ((Number) value).floatValue();
        } else {
            String text = value.toString().trim();
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2).trim();
            }
            try {
                number = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        if (Float.isNaN(number) || Float.isInfinite(number) || number < 0) {
            return -1;
        }
        if (viewPortWidth <= 0) {
            viewPortWidth = 750;
        }
        Application app = WXEnvironment.getApplication();
        Resources resources = app != null ? app.getResources() : Resources.getSystem();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        return (int) (number * screenWidth / viewPortWidth);
    }
}
