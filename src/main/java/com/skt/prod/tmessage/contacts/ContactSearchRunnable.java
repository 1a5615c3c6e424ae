/*
 * Starts a contact search on the cache: run cancels any search still held in the shared syncTask
 * field and starts a new ContactSearchTask with the values stored by setParams, so setParams must
 * be called before run.
 */
package com.skt.prod.tmessage.contacts;

import java.util.List;

public final class ContactSearchRunnable implements Runnable {

    private List contacts;
    private String keyword;
    final ContactsCache manager;
    private boolean mobileOnly;

    ContactSearchRunnable(ContactsCache contactsCache) {
        manager = contactsCache;
    }

    public final void setParams(String s, List list, boolean flag) {
        keyword = s;
        contacts = list;
        mobileOnly = flag;
    }

    @Override
    public final void run() {
        if (manager.syncTask != null) {
            manager.syncTask.cancel(true);
        }

        manager.syncTask = new ContactSearchTask(manager, contacts, keyword, mobileOnly);
        manager.syncTask.executeSerialOrParallel(false, null);
    }
}
