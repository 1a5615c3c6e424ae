/*
 * Refreshes one cached ContactEntry. run queries the provider through ContactLookup into a fresh
 * entry and copies its fields into the cached entry if any compared field differs. It then clears
 * pending and wakes threads waiting in ContactLookup.lookup. It runs on the calling thread for
 * sync lookups and on the LookupQueue worker otherwise.
 */
package com.skt.prod.oma.mms.contact;

import android.text.TextUtils;
import android.telephony.PhoneNumberUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;

final class ContactRefresh implements Runnable {

    final ContactLookup owner;
    final ContactEntry entry;

    ContactRefresh(ContactLookup contactLookup, ContactEntry ce) {

        owner = contactLookup;
        entry = ce;

    }

    @Override
    public final void run() {

        if (entry == null) {
            return;
        }

        final String number = entry.number;

        ContactEntry refreshed;

        // Email addresses and short codes both go to lookupByEmail; only numbers that are not
        // short codes are searched as phone numbers.
        if ( MmsUris.isEmailAddress(number) ) {    // refresh by email address

            refreshed = ContactLookup.lookupByEmail(number);

        } else {

            if (!isShortCode(number)) {  // refresh by phone number

                refreshed = ContactLookup.lookupByPhone(number);

            } else {

                refreshed = ContactLookup.lookupByEmail(number);

            }
        }

        boolean changed = true;

        // use synchronous to avoid conflict with modification
        synchronized ( entry ) {

            // status, phoneKey and country are not compared, but they are copied whenever another
            // field differs. lookupUri is compared through TextValidator.isEqual.
            changed = entry.type != refreshed.type || entry.dataId != refreshed.dataId ||
                    entry.contactId != refreshed.contactId || entry.presenceIcon != refreshed.presenceIcon ||
                    !ContactLookup.nullToEmpty( entry.displayName ).equals( ContactLookup.nullToEmpty( refreshed.displayName ) ) ||
                    !ContactLookup.nullToEmpty(entry.label).equals( ContactLookup.nullToEmpty( refreshed.label ) ) ||
                    !TextValidator.isEqual( (Object) entry.lookupUri, (Object) refreshed.lookupUri ) ;

            if (changed) {

                // Copy the data over to the entry, but keep the same
                // "stale" and "pending" fields.
                entry.number = refreshed.number;
                entry.label = refreshed.label;
                entry.contactId = refreshed.contactId;
                entry.presenceIcon = refreshed.presenceIcon;
                entry.status = refreshed.status;
                entry.lookupUri = refreshed.lookupUri;

                entry.dataId = refreshed.dataId;
                entry.type = refreshed.type;
                entry.phoneKey = refreshed.phoneKey;
                entry.country = refreshed.country;
                entry.displayName = refreshed.displayName;
                // Rebuilt last because displayText depends on both displayName and number.
                entry.updateDisplayName();

                TextUtils.isEmpty( entry.number );

            }

            // pending is cleared whether or not anything changed, so sync callers waiting in
            // lookup are released.
            synchronized ( entry ) {                      // wake every thread waiting for this entry

                entry.pending = false;
                entry.notifyAll();

            }

        }

    }

    /**
     * True when the address is not a well-formed SMS address, or when its network portion is empty
     * or shorter than three characters; for example, "12" counts as a short code.
     */
    static boolean isShortCode( String number ) {

        boolean res = false;

        if (!PhoneNumberUtils.isWellFormedSmsAddress(number)) {

            res = true;

        } else {

            String networkPortion = PhoneNumberUtils.extractNetworkPortion( number );

            if (TextUtils.isEmpty( networkPortion ) ) {

                res = true;

            } else if (networkPortion.length() < 3 ) {

                res = true;

            }

        }

        return res;

    }

}
