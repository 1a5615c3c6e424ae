/*
 * Holds a group name and an untyped member list, and moves both through a Parcel. The name is
 * written before the list, and the Parcel constructor reads them back in that same order through
 * CREATOR.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactGroupModel implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ContactGroupModelCreator();

	public final String groupName;
	public final ArrayList members;

	public ContactGroupModel(final String groupName) {
		this.groupName = groupName;
		members = new ArrayList();
	}

	ContactGroupModel(final Parcel in) {
		// The read order must match writeToParcel: the name string comes before the list.
		groupName = in.readString();
		members = new ArrayList();
		in.readList(members, null);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(groupName);
		out.writeList(members);
	}
}
