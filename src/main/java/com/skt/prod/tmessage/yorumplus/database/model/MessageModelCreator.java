package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds message models from a parcel. The byte argument only selects the package-private
 * constructor.
 */
final class MessageModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new YorumPlusMessageModel(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new YorumPlusMessageModel[size];
	}
}
