/*
 * Absolute text-size span. Its int constructor marks the size as density-independent, and copy,
 * clone and equality all work from getSize.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.AbsoluteSizeSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class SizeSpan extends AbsoluteSizeSpan implements CopyableSpan {


    public SizeSpan(int size) {
        // true marks the size as dip, so 16 renders as 16 dp scaled by screen density rather than
        // 16 raw pixels.
        super(size, true);
    }

    public SizeSpan(Parcel src) {
        super(src);
    }

    public CopyableSpan copy() {
        // copy keeps the size but always uses the dip constructor.
        return new SizeSpan(getSize());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<SizeSpan> CREATOR = new Parcelable.Creator<SizeSpan>() {
        public SizeSpan createFromParcel(Parcel parcel) {
            return new SizeSpan(parcel);
        }

        public SizeSpan[] newArray(int size) {
            return new SizeSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Only the size is compared, not the dip flag, so a span parceled with px units equals a
        // dp span of the same number.
        return obj instanceof SizeSpan &&
                ((SizeSpan) obj).getSize() == getSize();
    }
}
