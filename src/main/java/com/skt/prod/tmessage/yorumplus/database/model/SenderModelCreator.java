/*
 * Parcelable creator that rebuilds YorumPlusSenderModel instances through its parcel constructor
 * and allocates typed arrays of them.
 */
package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds sender models from a parcel.
 */
final class SenderModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new YorumPlusSenderModel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new YorumPlusSenderModel[size];
	}		
	
}
