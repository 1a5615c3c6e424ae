package com.skt.prod.oma.mms.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Attachment from a parcel through the package-visible marker constructor.
 */
final class AttachmentCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Attachment(in, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Attachment[size];
	}
}
