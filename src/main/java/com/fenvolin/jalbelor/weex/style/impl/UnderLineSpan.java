/*
 * Underline span that copies and clones into new instances, treats every instance as equal, and
 * restores from a Parcel without reading it.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.UnderlineSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class UnderLineSpan extends UnderlineSpan implements CopyableSpan {

    public CopyableSpan copy() {
        return new UnderLineSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone returns the new object from copy, so Object.clone is never reached.
        return this.copy();
    }


    public static final Parcelable.Creator<UnderLineSpan> CREATOR = new Parcelable.Creator<UnderLineSpan>() {
        public UnderLineSpan createFromParcel(Parcel parcel) {
            // No state is taken from the parcel, and a plain new span is returned.
            return new UnderLineSpan();
        }

        public UnderLineSpan[] newArray(int size) {
            return new UnderLineSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnderLineSpan;
    }
}
