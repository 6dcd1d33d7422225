/** Stand-in for the Weex SDK (not a renderer): parses CSS-like color strings. */
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {
    /** #RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b), rgba(r,g,b,a) or a color name; Integer.MIN_VALUE when invalid. */
    public static int getColor(String color) {
        if (color == null) {
            return Integer.MIN_VALUE;
        }
        String value = color.trim().toLowerCase();
        try {
            if (value.startsWith("#") && value.length() == 4) {
                StringBuilder sb = new StringBuilder("#");
                for (int i = 1; i < 4; i++) {
                    sb.append(value.charAt(i)).append(value.charAt(i));
                }
                return Color.parseColor(sb.toString());
            }
            if (value.startsWith("rgb") && value.endsWith(")")) {
                boolean alpha = value.startsWith("rgba(");
                int open = value.indexOf('(');
                String[] parts = value.substring(open + 1, value.length() - 1).split(",");
                if (parts.length != (alpha ? 4 : 3) || open != (alpha ? 4 : 3)) {
                    return Integer.MIN_VALUE;
                }
                int r = channel(parts[0]);
                int g = channel(parts[1]);
                int b = channel(parts[2]);
                int a = 255;
                if (alpha) {
                    float f = Float.parseFloat(parts[3].trim());
                    if (f < 0 || f > 1) {
                        return Integer.MIN_VALUE;
                    }
                    a = Math.round(f * 255);
                }
                if (r < 0 || g < 0 || b < 0) {
                    return Integer.MIN_VALUE;
                }
                return Color.argb(a, r, g, b);
            }
            // Names fall through to Android's Color.parseColor, which knows only a small fixed set
            // of color names, so CSS names such as "aliceblue" or "transparent" give
            // Integer.MIN_VALUE in this stub, whereas Weex maps the CSS named colors itself.
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static int channel(String part) {
        int v = Integer.parseInt(part.trim());
        return v >= 0 && v <= 255 ? v : -1;
    }
}
