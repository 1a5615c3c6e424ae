/*
 * Rebuilds CardNicknameModel objects from a Parcel through its package-private constructor and
 * allocates typed arrays for unparcelling.
 */
package com.skt.prod.tmessage.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CardNicknameCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new CardNicknameModel(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CardNicknameModel[size];
	}
}
