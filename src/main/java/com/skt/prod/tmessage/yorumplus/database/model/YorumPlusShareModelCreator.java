/*
 * Parcelable creator that rebuilds YorumPlusShareModel instances from a Parcel and allocates typed
 * arrays of them for unparceling.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class YorumPlusShareModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new YorumPlusShareModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new YorumPlusShareModel[size];
	}
}
