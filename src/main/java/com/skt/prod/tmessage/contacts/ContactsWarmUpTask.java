/*
 * Formats every number key of a cache's nameByNumber once and discards the results, on a thread
 * started by loadNameCaches.
 */
package com.skt.prod.tmessage.contacts;

import java.util.ArrayList;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;

final class ContactsWarmUpTask implements Runnable
{
    final ContactsCache owner;

    ContactsWarmUpTask(ContactsCache cache)
    {
        super();
        this.owner = cache;
    }

    @Override
    public final void run() {
        if(this.owner.nameByNumber != null) {
            ArrayList numbers;
            synchronized(this.owner.cacheLock) {
                // Rechecked under the lock; the keys are copied so formatting runs without holding
                // cacheLock or iterating a shared map.
                if (this.owner.nameByNumber != null) {
                    numbers = new ArrayList(this.owner.nameByNumber.keySet());
                } else {
                    numbers = new ArrayList();
                }
            }

            // formatting every number once warms up the formatter
            for (String number : (ArrayList<String>) numbers) {
                PhoneNumberFormatter.formatPhoneNumber(number);
            }
        }

    }
}
