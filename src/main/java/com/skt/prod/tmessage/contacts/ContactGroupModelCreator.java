/*
 * Parcelable factory for ContactGroupModel. createFromParcel delegates to its package-private
 * Parcel constructor, and newArray returns a null-filled ContactGroupModel array of the requested
 * size.
 */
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
        return new ContactGroupModel(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new ContactGroupModel[size];
    }
}
