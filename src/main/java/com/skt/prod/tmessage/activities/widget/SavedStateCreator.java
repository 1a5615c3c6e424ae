/*
 * Parcelable creator for HorizontalMonthPickerView.SavedState, rebuilding it from a parcel during
 * state restore and allocating typed arrays of it on request.
 */
package com.skt.prod.tmessage.activities.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<HorizontalMonthPickerView.SavedState> {
    @Override
    public final HorizontalMonthPickerView.SavedState createFromParcel(Parcel in) {
        return new HorizontalMonthPickerView.SavedState(in);
    }

    @Override
    public final HorizontalMonthPickerView.SavedState[] newArray(int size) {
        return new HorizontalMonthPickerView.SavedState[size];
    }
}
