/*
 * Recreates TUrlPreviewDataModel instances from a Parcel through that class's Parcel constructor,
 * and allocates typed arrays of the requested size, filled with nulls.
 */
package com.skt.prod.tmessage.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlPreviewDataModelCreator implements Parcelable.Creator {

    UrlPreviewDataModelCreator() {
    }

    @Override
    public final TUrlPreviewDataModel createFromParcel(Parcel p) {
        return new TUrlPreviewDataModel(p);
    }

    @Override
    public final TUrlPreviewDataModel[] newArray(int size) {
        return new TUrlPreviewDataModel[size];
    }

}
