package com.skt.prod.tmessage.yorumplus.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds sender models from a parcel. The byte argument only selects the package-private
 * constructor.
 */
final class SenderModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new YorumPlusSenderModel(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new YorumPlusSenderModel[size];
	}		
	
}
