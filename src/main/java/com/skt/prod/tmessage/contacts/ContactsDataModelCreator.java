/*
 * Parcelable factory used as ContactsDataModel.CREATOR: createFromParcel rebuilds a model from the
 * parcel, and newArray returns a null-filled ContactsDataModel array of the requested size.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactsDataModelCreator
    implements Parcelable.Creator
{

    ContactsDataModelCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new ContactsDataModel(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new ContactsDataModel[size];
    }
}
