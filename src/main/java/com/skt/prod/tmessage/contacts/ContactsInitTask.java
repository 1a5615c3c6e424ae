/*
 * Runs the loader steps of ContactsCache.reload on the application handler's thread. An existing
 * loader gets cancelAfterLoad; otherwise MMS entries are flagged stale and a new ContactsLoadTask2
 * starts.
 */
package com.skt.prod.tmessage.contacts;

final class ContactsInitTask implements Runnable
{
    final ContactsCache owner;

    ContactsInitTask(ContactsCache cache)
    {
        super();
        this.owner = cache;
    }

    @Override
    public final void run() {
        if(this.owner.loader != null) {
            this.owner.loader.cancelAfterLoad();
        } else {
            this.owner.releaseMmsCache();
            this.owner.loader = new ContactsLoadTask2(this.owner);
            this.owner.loader.executeSerialOrParallel(false, null);
        }

    }
}
