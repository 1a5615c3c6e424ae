/*
 * Parcelable creator that rebuilds a ConversationInfo through its Parcel constructor and allocates
 * typed ConversationInfo arrays for unparcelling.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class ConversationInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new ConversationInfo(source);
    }
    @Override
    public final Object[] newArray(final int size)
    {
        return new ConversationInfo[size];
    }
}
