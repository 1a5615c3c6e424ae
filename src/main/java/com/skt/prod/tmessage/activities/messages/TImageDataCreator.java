/*
 * A Parcelable creator that rebuilds TImageData from a parcel through its parcel constructor and
 * makes TImageData arrays of the requested size.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class TImageDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new TImageData(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new TImageData[size];
  }
}
