/*
 * Lets ContactComparator read each item as a ContactsBaseModel by casting it in toModel.
 */
package com.skt.prod.tmessage.contacts;

public final class ContactsBaseStore extends ContactComparator {
    ContactsBaseStore()
    {
    }

    @Override
    protected final ContactsBaseModel toModel(Object item)
    {
        return (ContactsBaseModel)item;
    }
}
