/*
 * Bold StyleSpan that fits the CopyableSpan set. copy and clone return a fresh bold span, CREATOR
 * restores a span from a Parcel, and equals treats any two BoldSpan objects as equal.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StyleSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class BoldSpan extends StyleSpan implements CopyableSpan {

    public BoldSpan() {
        super(android.graphics.Typeface.BOLD);
    }

    public BoldSpan(Parcel src) {
        super(src);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<BoldSpan> CREATOR = new Parcelable.Creator<BoldSpan>() {
        public BoldSpan createFromParcel(Parcel parcel) {
            return new BoldSpan(parcel);
        }

        public BoldSpan[] newArray(int size) {
            return new BoldSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Equality ignores the stored style, so a BoldSpan restored from a parcel still equals a
        // newly built one.
        return obj instanceof BoldSpan;
    }

    public CopyableSpan copy() {
        return new BoldSpan();
    }
}
