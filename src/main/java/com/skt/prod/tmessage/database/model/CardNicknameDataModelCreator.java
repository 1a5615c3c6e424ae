/*
 * Rebuilds CardNicknameDataModel instances from a Parcel through its parcel constructor and makes
 * typed arrays of them for the Parcelable framework.
 */
package com.skt.prod.tmessage.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CardNicknameDataModelCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        return new CardNicknameDataModel(parcel);
    }

    public final Object[] newArray(int i) {
        return new CardNicknameDataModel[i];
    }
}
