/*
 * Alignment span that can be parceled, copied and compared by value. copy and clone build a new
 * span with the same Layout.Alignment, equals and hashCode both use the alignment, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.fenvolin.jalbelor.weex.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.ParcelableSpan;

import com.fenvolin.jalbelor.weex.style.CopyableSpan;

public class AlignmentSpan extends android.text.style.AlignmentSpan.Standard implements ParcelableSpan, CopyableSpan {

    public AlignmentSpan(Layout.Alignment align) {
        super(align);
    }

    public AlignmentSpan(Parcel src) {
        super(src);
    }

    public CopyableSpan copy() {
        return new AlignmentSpan(getAlignment());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone delegates to copy, so it never throws CloneNotSupportedException even though the
        // signature declares it.
        return this.copy();
    }

    public static final Parcelable.Creator<AlignmentSpan> CREATOR = new Parcelable.Creator<AlignmentSpan>() {
        public AlignmentSpan createFromParcel(Parcel parcel) {
            return new AlignmentSpan(parcel);
        }

        public AlignmentSpan[] newArray(int size) {
            return new AlignmentSpan[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // == works here because each Layout.Alignment value is a single enum constant.
        return obj instanceof AlignmentSpan
                && ((AlignmentSpan) obj).getAlignment() == getAlignment();
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null alignment, which keeps hashCode consistent with
        // equals.
        return java.util.Objects.hashCode(getAlignment());
    }
}
