package com.skt.prod.tmessage.contacts;

import android.os.Parcel;

/** A contact model with just a display name, for tests of lists built from contacts. */
public final class NamedContact extends ContactsBaseModel {

    public NamedContact(String name) {
        super(0L, name, false);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
