/*
 * Orders ContactItem objects by their first contact's address in natural String order.
 * ThreadGroupLoader.sortByContact uses it for items whose contact has no contact id.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.Comparator;

final class ContactNameComparator implements Comparator {
    final ThreadGroupLoader owner;

    ContactNameComparator(ThreadGroupLoader owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ContactItem first = (ContactItem) lhs;
        ContactItem second = (ContactItem) rhs;
        MessageContactsDataModel firstContact;
        MessageContactsDataModel secondContact;
        if (first != null) {
            firstContact = first.getFirstContact();
        } else {
            firstContact = null;
        }
        if (second != null) {
            secondContact = second.getFirstContact();
        } else {
            secondContact = null;
        }
        String firstAddress = firstContact == null ? "" : firstContact.getAddress();
        String secondAddress = secondContact == null ? "" : secondContact.getAddress();
        // A null item, null first contact or null address all become the empty string. Such items
        // compare equal to one another and sort before any non-empty address.
        return (firstAddress == null ? "" : firstAddress).compareTo(secondAddress == null ? "" : secondAddress);
    }
}
