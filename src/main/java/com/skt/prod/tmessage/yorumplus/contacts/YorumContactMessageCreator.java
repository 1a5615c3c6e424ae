/*
 * Parcelable creator installed as the model's CREATOR; it rebuilds objects through the parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.skt.prod.tmessage.yorumplus.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class YorumContactMessageCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
  	return new YorumContactMessageDataModel(parcel);
  }
	
  @Override
  public final Object[] newArray(final int size) {
  	return new YorumContactMessageDataModel[size];
  }
}
