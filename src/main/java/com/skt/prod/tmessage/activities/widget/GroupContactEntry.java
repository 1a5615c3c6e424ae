/*
 * Immutable row model for ProfileGroupDialog holding one recipient's display name, phone number
 * and the cached contact record found for that number.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

final class GroupContactEntry {
    public final MessageContactsDataModel contact;
    public final String name;
    public final String phoneNumber;
    final ProfileGroupDialog dialog;

    public GroupContactEntry(ProfileGroupDialog _dialog, String _name, String _phoneNumber, MessageContactsDataModel appContact) {
        this.dialog = _dialog;
        this.name = _name;
        this.phoneNumber = _phoneNumber;
        this.contact = appContact;
    }
}
