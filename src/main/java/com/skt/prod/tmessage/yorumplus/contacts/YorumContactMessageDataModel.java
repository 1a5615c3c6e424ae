/*
 * A contact entry keyed by a conversation thread id, with a display name and subtitle, that can be
 * passed as a Parcelable. Equality and hashing both depend only on the thread id, so two entries
 * for the same thread match whatever their names. writeToParcel and the parcel constructor must
 * keep the same field order: superclass data, thread id, name, subtitle, then hash.
 */
package com.skt.prod.tmessage.yorumplus.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

public class YorumContactMessageDataModel extends MessageContactsDataModel {
    public static final Parcelable.Creator CREATOR;
    private final int hashValue;
    private final long threadId;
    private final String subtitle;
    private final String displayName;

    static {
        CREATOR = new YorumContactMessageCreator();
    }

    /**
     * In the hash, the cast applies to the folded id before the multiplication by 31. For threadId
     * 5, the fold is 5, so 155 is added to the string's hash.
     */
    public YorumContactMessageDataModel(final long threadId, final String displayName, final String subtitle) {
        super("");
        this.threadId = threadId;
        
        // Null names and subtitles become empty strings, so objects built here never return null
        // from the getters.
        this.displayName = displayName==null ? "" : displayName;
        this.subtitle = subtitle==null ? "" : subtitle;
        
        // The hash is fixed here from the thread id alone, then carried through the parcel
        // rather than recomputed.
        this.hashValue = "YorumContactMessageData".hashCode() + (int) (threadId ^ (threadId >>> 32)) * 31;
    }

    YorumContactMessageDataModel(final Parcel parcel) {
        super(parcel);

        this.threadId = parcel.readLong();
        this.displayName = parcel.readString();
        this.subtitle = parcel.readString();
        // The stored hash is read back rather than recomputed, so it must be the last value
        // written.
        this.hashValue = parcel.readInt();
    }
	
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

		parcel.writeLong(this.threadId);
		parcel.writeString(this.displayName);
		parcel.writeString(this.subtitle);
		parcel.writeInt(this.hashValue);
	}
	
	@Override
	public final String getDisplayName() {
		return this.displayName;
	}
	
	@Override
	public final int getContactKind() {
		return 22;
	}
	
	@Override
	public final boolean isSavedContact() {
		return true;
	}
	
	@Override
	public final String getAddress() {
		// The display name also serves as the address.
		return this.displayName;
	}
	
	@Override
    public int hashCode() {
        return this.hashValue;
    }
	
	@Override
	public final String getExtraInfo() {
		return this.subtitle;
	}
	
	@Override
	public boolean equals(final Object object) {
		// This matches the thread-id-only hash, so equal objects always hash alike.
		return object instanceof YorumContactMessageDataModel && ((YorumContactMessageDataModel) object).threadId==this.threadId;
	}
}
