/*
 * Finds the contacts of a conversation in three steps: the recipient_ids of the thread row, one
 * canonical-address row per id, then a lookup of each address through a ContactLookup made on
 * first use and shared by every call; reset empties that lookup's cached entries.
 */
package com.skt.prod.oma.mms.contact;

import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;

/**
 * Contacts of the system's conversations, looked up through one shared ContactLookup.
 */
public final class ContactStore {

    private static final Uri THREADS_URI = ThreadIdHelper.threadIdUri.buildUpon()
            .appendQueryParameter("simple", "true").build();
    private static final Uri CANONICAL_ADDRESS_URI = Uri.parse("content://mms-sms/canonical-address");

    private static ContactLookup lookup;

    private ContactStore() {
    }

    /**
     * Synchronized so calls racing on first use create only one ContactLookup.
     */
    private static synchronized ContactLookup getLookup() {
        if (lookup == null) {
            lookup = new ContactLookup();
        }
        return lookup;
    }

    /**
     * The contacts of the recipients of the conversation with the given thread id; empty when
     * there is no such conversation.
     */
    public static ContactEntryList getContacts(final String threadId) {
        final ContactEntryList entries = new ContactEntryList();
        String recipientIds = null;
        // Looks up the single thread row whose _id is threadId.
        final Cursor thread = MmsQueryHelper.query(THREADS_URI, new String[] { "recipient_ids" }, "_id = ?",
                new String[] { threadId }, null);
        if (thread != null) {
            try {
                if (thread.moveToFirst()) {
                    recipientIds = thread.getString(0);
                }
            } finally {
                thread.close();
            }
        }
        // Null when the query returned no cursor or no row, so the list comes back empty.
        if (recipientIds == null) {
            return entries;
        }
        // recipient_ids holds space-separated ids: "3 7" reads canonical-address/3 then /7; empty
        // tokens from repeated spaces are skipped.
        for (String id : recipientIds.trim().split(" ")) {
            if (id.length() == 0) {
                continue;
            }
            final Cursor address = MmsQueryHelper.query(Uri.withAppendedPath(CANONICAL_ADDRESS_URI, id),
                    new String[] { "address" }, null, null, null);
            // An id with no address row adds no entry, so the list can hold fewer entries than
            // ids.
            if (address != null) {
                try {
                    if (address.moveToFirst()) {
                        entries.add(getLookup().lookup(address.getString(0), true));
                    }
                } finally {
                    address.close();
                }
            }
        }
        return entries;
    }

    /**
     * Drops every looked-up contact, so the next lookups read the contacts again.
     */
    public static void reset() {
        final ContactLookup current = getLookup();
        // Clears entriesByKey while holding the lookup object's own monitor.
        synchronized (current) {
            current.entriesByKey.clear();
        }
    }
}
