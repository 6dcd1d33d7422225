/*
 * Foreground color span that copies, clones and compares by its color int, with CREATOR restoring
 * instances from a Parcel.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class ColorSpan extends ForegroundColorSpan implements CopyableSpan {

    public ColorSpan(int color) {
        super(color);
    }

    public ColorSpan(Parcel src) {
        super(src);
    }

    public CopyableSpan copy() {
        // copy passes the current color to a new span, so the copy is a separate object that
        // renders the same.
        return new ColorSpan(getForegroundColor());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<ColorSpan> CREATOR = new Parcelable.Creator<ColorSpan>() {
        public ColorSpan createFromParcel(Parcel parcel) {
            return new ColorSpan(parcel);
        }

        public ColorSpan[] newArray(int size) {
            return new ColorSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Colors must match exactly as ARGB ints, so 0xFF000000 and 0xFE000000 are unequal because
        // their alpha differs.
        return obj instanceof ColorSpan
                && ((ColorSpan) obj).getForegroundColor() == getForegroundColor();
    }
}
