/*
 * Parcelable creator that rebuilds PagerSlidingTabStrip.SavedState from a parcel and allocates
 * arrays of it, as the framework needs when restoring the strip.
 */
package com.skt.prod.tmessage.activities.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PagerSavedStateCreator implements Parcelable.Creator<PagerSlidingTabStrip.SavedState> {
    @Override
    public final PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
        return new PagerSlidingTabStrip.SavedState(in);
    }

    @Override
    public final PagerSlidingTabStrip.SavedState[] newArray(int size) {
        return new PagerSlidingTabStrip.SavedState[size];
    }
}
