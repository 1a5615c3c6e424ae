/*
 * Parcelable factory used as MessageContactsDataModel.CREATOR: it rebuilds models through the
 * Parcel constructor and returns null-filled arrays of the requested size.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageContactsDataModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        return new MessageContactsDataModel(in);
    }

    public final Object[] newArray(int size) {
        return new MessageContactsDataModel[size];
    }
}
