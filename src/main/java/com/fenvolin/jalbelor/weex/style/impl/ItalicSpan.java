/*
 * Italic StyleSpan that copies, clones and parcels like the other spans here, with equals matching
 * any ItalicSpan.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StyleSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class ItalicSpan extends StyleSpan implements CopyableSpan {

    public ItalicSpan() {
        super(android.graphics.Typeface.ITALIC);
    }

    /**
     * Unlike the no-arg constructor, this one takes whatever style the parcel holds.
     */
    public ItalicSpan(Parcel src) {
        super(src);
    }

    public CopyableSpan copy() {
        // copy uses the no-arg constructor, so the copy is italic even if this span was restored
        // from a parcel holding another style.
        return new ItalicSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<ItalicSpan> CREATOR = new Parcelable.Creator<ItalicSpan>() {
        public ItalicSpan createFromParcel(Parcel parcel) {
            return new ItalicSpan(parcel);
        }

        public ItalicSpan[] newArray(int size) {
            return new ItalicSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItalicSpan;
    }
}
