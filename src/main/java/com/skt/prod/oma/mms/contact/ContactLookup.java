/*
 * Resolves phone numbers and email addresses to shared ContactEntry objects and keeps them current
 * from the contacts provider. lookup gets the single cached entry for a number through
 * getOrCreateEntry, which groups entries in entriesByKey under the last five digits of a phone
 * number or under the whole email address. When the entry is stale and no refresh is pending,
 * lookup creates a ContactRefresh. Sync calls run it on the calling thread; other calls queue it
 * for the LookupQueue worker. The refresh calls lookupByPhone or lookupByEmail, each of which
 * builds a fresh entry from a query, and then copies any changes into the cached entry.
 */
package com.skt.prod.oma.mms.contact;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.format.NumberFormatter;

import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class ContactLookup {

    /** The content:// style URL for the jointed data table */
    private static final Uri DATA_URI = Data.CONTENT_URI;

    /** The projection to use when querying the jointed table */
    private static final String[] DATA_PROJECTION = new String[]{
            RawContacts._ID,
            Phone.NUMBER,
            Phone.LABEL,
            Data.DISPLAY_NAME,
            Data.CONTACT_ID,
            Data.CONTACT_PRESENCE,
            Data.CONTACT_STATUS,
    };

    /**
     * Same table as DATA_URI. lookupByEmail reads this projection by position: 0 row id, 1 email
     * display name, 2 presence, 3 contact id, 4 data display name.
     */
    private static final Uri EMAIL_URI = Data.CONTENT_URI;
    private static final String[] EMAIL_PROJECTION = new String[]{

            RawContacts._ID,
            Email.DISPLAY_NAME,
            Data.CONTACT_PRESENCE,
            Data.CONTACT_ID,
            Data.DISPLAY_NAME,

    };

    /**
     * Scratch buffer for building the digit key of a phone number.
     */
    static final CharBuffer digitBuffer = CharBuffer.allocate(5);

    /**
     * Background queue that runs the asynchronous lookups in order.
     */
    private final LookupQueue worker = new LookupQueue();
    /**
     * Maps a key to an ArrayList of the ContactEntry objects that share it. It is read and written
     * only inside getOrCreateEntry while this object's monitor is held.
     */
    public final HashMap entriesByKey = new HashMap();

    /**
     * A null or empty number is looked up as "". The returned entry is the cached one; with sync
     * false it may still hold old data while the queued refresh runs.
     */
    public final ContactEntry lookup( String number, boolean sync ) {

        ContactEntry entry = getOrCreateEntry( TextUtils.isEmpty( number )  ?  "" : number );
        Runnable r = null;

        synchronized (entry) {

            // wait releases the entry's monitor so that the running ContactRefresh can finish. Its
            // notifyAll wakes this loop, which rechecks pending. An interrupt is printed and the
            // loop keeps waiting.
            while (sync && entry.pending) {

                // A refresh is already running for this entry; wait
                // for it to complete.
                try {
                    entry.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

            }

            // Clearing stale and setting pending in one locked step lets only one caller create a
            // refresh for this entry.
            if (entry.stale && !entry.pending) {

                // Mark the entry "not stale" so that we don't queue the
                // refresh twice.
                ContactEntry.setStale(entry, false);
                r = new ContactRefresh(this, entry);
                entry.pending = true;

            }

        }

        // The refresh is run or queued after the entry's monitor is released, so other threads
        // calling lookup are not blocked on this entry while the provider is queried.
        if (r != null) {

            if (sync) {

                r.run();

            } else {

                // Adding and notifying under the list's monitor pairs with the worker's wait on
                // the same list, so a worker waiting on an empty list is woken.
                synchronized (worker.pending) {
                    worker.pending.add(r);
                    worker.pending.notify();
                }

            }

        }

        return entry;

    }

    /**
     * Builds a new entry, separate from the cache, for the separator-stripped number, with type 1
     * for phone. If the query throws, the entry keeps the defaults from the ContactEntry
     * constructor: dataId -1, contactId 0 and an empty name.
     */
    static ContactEntry lookupByPhone(String number) {

        String stripped = PhoneNumberUtils.stripSeparators(number);
        ContactEntry entry = new ContactEntry(stripped);

        entry.type = 1;

        number = PhoneNumberFormatter.formatPhoneNumber(stripped);

        // The caller-ID min-match value selects candidate rows in phone_lookup by their min_match
        // column. An empty number or min-match skips the query.
        String mm = PhoneNumberUtils.toCallerIDMinMatch(number);

        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(mm)) {

            // normalizedNumber holds the length of the formatted number as text and serves as a
            // bound in the SQL.
            String normalizedNumber = String.valueOf(number.length());
            String localNormalizedNumber = NumberFormatter.formatNumber(stripped);

            String where;
            String[] selectionArgs;
            // A row matches when its normalized_number is a suffix of number, because
            // substr(number, length - len + 1) is the last len characters. Example: number
            // "01012345678" (length 11) and stored "12345678" (len 8) give substr from position 4,
            // which is "12345678", so the row matches. The second form also accepts an exact match
            // on the NumberFormatter result.
            if (TextUtils.isEmpty(localNormalizedNumber)) {

                where = " Data._ID IN "
                        + " (SELECT DISTINCT lookup.data_id "
                        + " FROM "
                        + " (SELECT data_id, normalized_number, length(normalized_number) as len "
                        + " FROM phone_lookup "
                        + " WHERE min_match = ?) AS lookup "
                        + " WHERE  (lookup.len <= ? AND "
                        + " substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
                selectionArgs = new String[]{mm, normalizedNumber, number,
                        normalizedNumber};

            } else {

                where = " Data._ID IN "
                        + " (SELECT DISTINCT lookup.data_id "
                        + " FROM "
                        + " (SELECT data_id, normalized_number, length(normalized_number) as len "
                        + " FROM phone_lookup "
                        + " WHERE min_match = ?) AS lookup "
                        + " WHERE lookup.normalized_number = ? OR "
                        + "(lookup.len <= ? AND "
                        + " substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
                selectionArgs = new String[]{mm, localNormalizedNumber,
                        normalizedNumber, number, normalizedNumber};

            }

            Cursor cursor = null;
            try {

                cursor = MmsQueryHelper.query(DATA_URI, DATA_PROJECTION, where, selectionArgs, null);

            } catch (Exception e) {
                // a failed query leaves the entry unresolved
            }

            if (cursor != null) {

                try {

                    // start from the first
                    if (cursor.moveToFirst()) {

                        do {

                            // Each row's own number is stripped and formatted and must equal the
                            // formatted input exactly. The first such row fills the entry and ends
                            // the loop.
                            String n = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));

                            if (PhoneNumberFormatter.formatPhoneNumber(n).equals(number)) {

                                synchronized (entry) {  // publish the result to the entry

                                    entry.type = 1;
                                    entry.dataId = cursor.getLong(0);
                                    entry.label = cursor.getString(2);
                                    entry.displayName = cursor.getString(3);
                                    long id = cursor.getLong(4);
                                    entry.contactId = id;
                                    int presenceStatus = cursor.getInt(5);
                                    entry.presenceIcon = (presenceStatus != 0)
                                            ? ContactsContract.Presence.getPresenceIconResourceId(presenceStatus)
                                            : 0;
                                    entry.status = cursor.getString(6);
                                    // The country comes from the default locale at lookup time,
                                    // not from the contact row.
                                    Locale locale = Locale.getDefault();
                                    entry.country = locale.getCountry();

                                }

                                // buildContactUri runs outside the lock; its result is then
                                // published under a second lock.
                                String lKey = buildContactUri(entry);

                                synchronized (entry) {
                                    entry.lookupUri = lKey;
                                }

                                break ;

                            }

                        } while (cursor.moveToNext());

                    }

                } finally {

                    cursor.close();

                }
            }

        }

        return entry;

    }

    /**
     * Matches email data rows whose address equals email ignoring case. It stops at the first row
     * with a name in column 1 or, failing that, column 4. Rows without a name still overwrite
     * dataId, presence and contactId. So when no row has a name, the entry keeps the last row's
     * ids with an empty displayName and a null lookupUri.
     */
    static ContactEntry lookupByEmail( String email ) {

        ContactEntry entry = new ContactEntry(email);
        entry.type = 2 ;

        Cursor cursor = MmsQueryHelper.query(EMAIL_URI, EMAIL_PROJECTION,
                "UPPER(data1)=UPPER(?) AND mimetype='vnd.android.cursor.item/email_v2'",
                new String[] {  email  }, null);

        if (cursor != null) {
            try {
                while ( cursor.moveToNext() ) {

                    entry.dataId = cursor.getLong(0);
                    entry.presenceIcon = presenceIcon( cursor.getInt(2) );
                    entry.contactId = cursor.getLong( 3 );

                    boolean nameFound;

                    synchronized ( entry ) {

                        entry.presenceIcon = presenceIcon(cursor.getInt(2));
                        entry.contactId = cursor.getLong( 3 );

                        String name = cursor.getString( 1 );
                        if (TextUtils.isEmpty( name ) ) {
                            name = cursor.getString(4);
                        }

                        nameFound = !TextUtils.isEmpty( name ) ;

                        if ( nameFound ) {

                            entry.displayName = name ;
                        }

                    }

                    if ( nameFound ) {

                        String lKey = buildContactUri(entry);

                        synchronized (entry) {
                            entry.lookupUri = lKey;
                        }

                        break ;

                    }

                }

            } finally {

                cursor.close();

            }

        }

        return entry;

    }

    /**
     * Returns null for a non-self entry with contactId 0. Otherwise it returns the Contacts
     * content URI with contactId appended; for example, id 42 gives a URI ending in "/42".
     */
    private static String buildContactUri(ContactEntry entry) {

        if ( !entry.selfItem &&  entry.contactId == 0 ) {
            return null;
        }

        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, entry.contactId).toString() ;

    }

    /**
     * Status 0 yields resource id 0 without calling the Presence helper.
     */
    private static int presenceIcon(int status) {

        int resid = 0;

        if (status != 0) {

            resid = ContactsContract.Presence.getPresenceIconResourceId(status);

        }

        return resid;

    }

    /**
     * Returns an entry stored in entriesByKey, creating and adding one when no candidate in the
     * key's list matches. The static digitBuffer is used only inside this method's synchronized
     * block.
     */
    private ContactEntry getOrCreateEntry(String number) {

        boolean isEmail = MmsUris.isEmailAddress(number);
        // Always return a non-null entry.
        ContactEntry entry = null;
        ContactEntry entry1 = null;
        // Synchronize so that two threads don't create an entry for the
        // same "number" at the same time.
        synchronized (this) {

            // Create the list for this key if necessary.
            String key = number;

            if (!isEmail) {

                // Key phone numbers by their last five digits so that
                // differently formatted numbers share one list.
                for (int i = 0; i < 5; i++) {
                    // Refilling with '0' overwrites digits left by an earlier call, so a number
                    // with fewer than five digits pads the key with zeros.
                    digitBuffer.put('0');
                }
                ((Buffer) digitBuffer).clear();
                ((Buffer) digitBuffer).mark();
                int len = 0;
                // Digits are taken from the end, so they land in the buffer in reverse order.
                // Example: "010-1234-5678" gives "87654", and "123" gives "32100".
                for (int i = number.length(); --i >= 0; ) {
                    char c = number.charAt(i);
                    if (Character.isDigit(c)) {
                        digitBuffer.put(c);
                        len += 1;
                        if (len == 5) {
                            break;
                        }
                    }
                }
                ((Buffer) digitBuffer).reset();
                // After reset the position is 0 and the limit is 5, so toString returns all five
                // characters. A number with no digits, such as "", is its own key.
                key = (len > 0) ? digitBuffer.toString() : number;
            }

            ArrayList list = ((ArrayList) entriesByKey.get(key));

            if (list != null) {

                int count = list.size();

                for ( int i = 0; i < count; i++ ) {

                    // The last exact match wins.
                    ContactEntry candidate = (ContactEntry) list.get( i );

                    if (isEmail) {

                        if (number.equals(candidate.number)) {
                            entry = candidate;
                        }

                    } else {

                        // For mobile numbers, a candidate that only loosely matches gets its
                        // number rewritten to this spelling and is returned for this number.
                        if (PhoneNumberFormatter.isMobileNumber(number)) {

                            if (number.equals(candidate.number)) {

                                entry = candidate;

                            } else if (PhoneNumberUtils.compare(number,
                                    candidate.number)) {

                                candidate.setNumber(number);
                                entry1 = candidate;
                            }

                        } else {

                            if (number.equals(candidate.number)) {

                                entry = candidate;
                            }

                        }
                    }

                }

                // A loose mobile match is used only when no exact match was found. Among several
                // loose matches, the last one in the list wins.
                if (entry == null) {

                    if (entry1 != null) {

                        entry = entry1;

                    }

                }

            } else {

                list = new ArrayList();
                entriesByKey.put(key, list);

            }

            if (entry == null) {

                // A new entry is stale, so the caller's lookup schedules its first refresh.
                entry = new ContactEntry(number);
                list.add(entry);

            }

        }

        return entry;

    }

    /**
     * Lets ContactRefresh treat null and empty strings as equal when comparing names and labels.
     */
    static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }
}
