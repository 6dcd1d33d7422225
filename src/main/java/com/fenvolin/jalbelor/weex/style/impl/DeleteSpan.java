/*
 * Strikethrough span that copies and clones into a new instance and treats all instances as equal.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StrikethroughSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class DeleteSpan extends StrikethroughSpan implements CopyableSpan {
    public CopyableSpan copy() {
        return new DeleteSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Parcelable.Creator<DeleteSpan> CREATOR = new Parcelable.Creator<DeleteSpan>() {
        public DeleteSpan createFromParcel(Parcel parcel) {
            // The parcel's contents are not read, and a fresh DeleteSpan is returned directly.
            return new DeleteSpan();
        }

        public DeleteSpan[] newArray(int size) {
            return new DeleteSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Equality only checks the type, so any two DeleteSpan objects are equal.
        return obj instanceof DeleteSpan;
    }
}
