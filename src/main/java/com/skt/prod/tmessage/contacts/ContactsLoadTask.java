/*
 * A Runnable that fills a cache's number-to-name and number-to-id maps off the constructing thread
 * by calling ContactsCache.loadNameCaches.
 */
package com.skt.prod.tmessage.contacts;

final class ContactsLoadTask implements Runnable
{
    final ContactsCache owner;

    ContactsLoadTask(ContactsCache cache)
    {
        super();
        this.owner = cache;
    }

    @Override
    public final void run() {
        ContactsCache.loadNameCaches(this.owner);
    }
}
