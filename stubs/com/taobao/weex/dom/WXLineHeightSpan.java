/** Stand-in for the Weex SDK (not a renderer): a span that gives each line a fixed height in px. */
package com.taobao.weex.dom;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class WXLineHeightSpan implements LineHeightSpan {
    private final int lineHeight;

    public WXLineHeightSpan(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int current = fm.descent - fm.ascent;
        if (lineHeight <= 0 || current <= 0) {
            return;
        }
        int diff = lineHeight - current;
        fm.descent += diff / 2;
        fm.ascent -= diff - diff / 2;
        fm.top = fm.ascent;
        fm.bottom = fm.descent;
    }
}
