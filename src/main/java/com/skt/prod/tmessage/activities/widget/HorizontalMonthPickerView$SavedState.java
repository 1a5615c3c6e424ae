package com.skt.prod.tmessage.activities.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class HorizontalMonthPickerView$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    int selectedIndex;

    // Package-level access to the private parcel constructor
    HorizontalMonthPickerView$SavedState(Parcel in, byte unused) {
        this(in);
    }

    public HorizontalMonthPickerView$SavedState(Parcelable superState) {
        super(superState);
    }

    private HorizontalMonthPickerView$SavedState(Parcel in) {
        super(in);

        // The read order must mirror writeToParcel: superclass state first, then selectedIndex.
        selectedIndex = in.readInt();
    }

    /**
     * Save this object to the provided <code>out</code> parcel.
     *
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This is written after the superclass data, at the position the parcel constructor reads
        // it from.
        out.writeInt(selectedIndex);
    }
}
