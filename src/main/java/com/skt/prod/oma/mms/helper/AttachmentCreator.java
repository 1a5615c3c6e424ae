/*
 * Parcelable.Creator behind Attachment.CREATOR: createFromParcel delegates to the package-private
 * Attachment(Parcel) constructor, and newArray allocates Attachment arrays.
 */
package com.skt.prod.oma.mms.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Attachment from a parcel.
 */
final class AttachmentCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Attachment(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Attachment[size];
	}
}
