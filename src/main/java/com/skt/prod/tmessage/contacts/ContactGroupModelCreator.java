package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactGroupModelCreator
    implements Parcelable.Creator
{

    ContactGroupModelCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // The marker byte only selects the package constructor; its value is ignored.
        return new ContactGroupModel(parcel, (byte)0);
    }

    public final Object[] newArray(int size)
    {
        return new ContactGroupModel[size];
    }
}
