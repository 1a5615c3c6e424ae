/*
 * An immutable value describing one image. It passes between screens as a Parcelable, writing and
 * reading its five fields in a fixed order.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image shown by the image viewers: its part uri, file name, content type, the time of its
 * message and that message's id (0 when unknown).
 */
public final class TImageData implements Parcelable {
    /**
     * Android looks this field up by name when it rebuilds TImageData objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TImageDataCreator();

    public final String uri;
    public final String name;
    public final String contentType;
    public final long timestamp;
    public final long messageId;

    public TImageData(String uri, String name, String contentType, long timestamp) {
        this(uri, name, contentType, timestamp, 0L);
    }

    public TImageData(String uri, String name, String contentType, long timestamp, long messageId) {
        this.uri = uri;
        this.name = name;
        this.contentType = contentType;
        this.timestamp = timestamp;
        this.messageId = messageId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: uri, name, contentType, then timestamp and
     * messageId. If one order changes without the other, the fields get mixed up.
     */
    TImageData(Parcel source) {
        this(source.readString(), source.readString(), source.readString(), source.readLong(), source.readLong());
    }

    @Override
    public int describeContents() {
        // There are no file descriptors among the fields, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(name);
        dest.writeString(contentType);
        dest.writeLong(timestamp);
        dest.writeLong(messageId);
    }
}
