/*
 * Quote span that copies, clones and parcels like the other spans here, and compares instances by
 * stripe color.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class QuoteSpan extends android.text.style.QuoteSpan implements CopyableSpan {


    public QuoteSpan() {
        super();
    }

    public QuoteSpan(Parcel src) {
        super(src);
    }

    public CopyableSpan copy() {
        // copy is built with the default constructor rather than from getColor(), so its stripe
        // color is the default one.
        return new QuoteSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<QuoteSpan> CREATOR = new Parcelable.Creator<QuoteSpan>() {
        public QuoteSpan createFromParcel(Parcel parcel) {
            return new QuoteSpan(parcel);
        }

        public QuoteSpan[] newArray(int size) {
            return new QuoteSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two quote spans match only when getColor() returns the same int.
        return obj instanceof QuoteSpan &&
                ((QuoteSpan) obj).getColor() == getColor();
    }
}
