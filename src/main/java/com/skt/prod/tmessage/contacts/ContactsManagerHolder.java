/*
 * Holds the one ContactsCache, built when this class is first initialized.
 */
package com.skt.prod.tmessage.contacts;

final class ContactsManagerHolder {

    static final ContactsCache instance;

    static {
        instance = new ContactsCache();
    }

}
