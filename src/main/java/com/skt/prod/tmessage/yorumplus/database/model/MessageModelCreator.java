/*
 * Parcelable creator that rebuilds YorumPlusMessageModel instances through its parcel constructor
 * and allocates typed arrays of them.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds message models from a parcel.
 */
final class MessageModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new YorumPlusMessageModel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new YorumPlusMessageModel[size];
	}
}
