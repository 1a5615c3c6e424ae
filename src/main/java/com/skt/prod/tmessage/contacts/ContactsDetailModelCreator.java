package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactsDetailModelCreator
    implements Parcelable.Creator
{

    ContactsDetailModelCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        // The marker byte only selects the package constructor; its value is ignored.
        return new ContactsDetailModel(parcel, (byte)0);
    }

    public final Object[] newArray(int size) {
        return new ContactsDetailModel[size];
    }
}
