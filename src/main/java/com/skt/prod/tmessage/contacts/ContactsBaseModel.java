/*
 * Shared base for contact models: it holds the contact id, name, favorite flag, photo id and photo
 * version, and defines the parcel layout that subclasses extend. writeToParcel writes the name,
 * the id, the favorite flag as 1 or 0, the photo id and then the photo version. The Parcel
 * constructor reads them in exactly that order, so each subclass must call super before handling
 * its own fields, both when writing and when reading. The name that is parcelled is whatever the
 * subclass's getDisplayName returns, not the raw name field.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class ContactsBaseModel implements Parcelable, Serializable {
    private final long contactId;
    public final boolean favorite;
    final String name;
    /**
     * Photo id and photo version start at -1 until a setter, a parcel or a copy supplies a value.
     */
    private long photoId = -1L;
    private int photoDataVersion = -1;

    ContactsBaseModel(final long contactId, final String name, final boolean favorite) {
        this.name = name;
        this.contactId = contactId;
        this.favorite = favorite;
    }

    ContactsBaseModel(final Parcel in) {
        name = in.readString();
        contactId = in.readLong();
        favorite = in.readInt() == 1;
        setPhotoId(in.readLong());
        setPhotoDataVersion(in.readInt());
    }

    ContactsBaseModel(final ContactsBaseModel source) {
        // Copies the source's display name rather than its raw name, so a copy may carry a
        // substituted text as its name.
        name = source.getDisplayName();
        contactId = source.getContactId();
        favorite = source.favorite;
        setPhotoId(source.photoId);
        setPhotoDataVersion(source.photoDataVersion);
    }

    void setPhotoDataVersion(final int photoDataVersion) {
        this.photoDataVersion = photoDataVersion;
    }

    void setPhotoId(final long photoId) {
        this.photoId = photoId;
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public abstract String getDisplayName();

    public final boolean hasContactId() {
        // Zero and negative ids return false, including the -1 that the address-only constructors
        // set.
        return contactId > 0;
    }

    public long getContactId() {
        return contactId;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(getDisplayName());
        out.writeLong(getContactId());
        out.writeInt(favorite ? 1 : 0);
        out.writeLong(photoId);
        out.writeInt(photoDataVersion);
    }

    public String toString() {
        return "ContactsBaseModel{" + "name='" + name + '\'' + ", contactId=" + contactId + ", isFavorite=" + favorite + ", photoDataVersion=" + photoDataVersion + ", photoId=" + photoId + '}';
    }
}
