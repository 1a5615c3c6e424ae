/*
 * Parcelable factory used as ContactsDetailModel.CREATOR: it builds a detail model from a parcel,
 * and newArray returns a null-filled ContactsDetailModel array of the requested size.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactsDetailModelCreator
    implements Parcelable.Creator
{

    ContactsDetailModelCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new ContactsDetailModel(parcel);
    }

    public final Object[] newArray(int size) {
        return new ContactsDetailModel[size];
    }
}
