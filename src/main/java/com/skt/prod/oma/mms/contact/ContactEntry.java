/*
 * Holds cached contact details for one phone number or email address. ContactLookup and
 * ContactRefresh write its package-private fields directly while holding the entry's monitor. The
 * stale and pending flags decide when lookup schedules a refresh. updateDisplayName rebuilds
 * displayText from displayName and number.
 */
package com.skt.prod.oma.mms.contact;

import android.text.TextUtils;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.oem.format.NumberFormatter;

import java.util.Locale;

public final class ContactEntry {

    long dataId;
    int type;
    String phoneKey;
    String country;

    String number;
    int presenceIcon;
    long contactId;
    String displayName;
    private String displayText;
    private long contactKey;
    String label;
    String status;
    String lookupUri = null;
    boolean pending;
    boolean stale;
    boolean selfItem;
    private boolean numberSet;

    private static String fallback = "";

    /**
     * Builds the self entry; buildContactUri returns a contact URI for it even when contactId is
     * 0.
     */
    private ContactEntry() {

        init ( "Self_Item_Key", "" );
        selfItem = true ;

    }

    ContactEntry(String name) {

        init ( name, "" );

    }

    /**
     * setNumber sets numberSet, so the flag is reset afterwards. stale starts true so that the
     * first lookup of a new entry schedules a refresh.
     */
    private void init( String number, String name ) {

        dataId = -1 ;
        displayName = name ;
        setNumber(number);
        numberSet = false ;
        label = "";
        contactId = 0 ;
        presenceIcon = 0 ;
        stale = true ;

    }


    @Override
    public final String toString() {
        return String.format(
                Locale.ENGLISH,
                "{ number=%s, name=%s, nameAndNumber=%s, label=%s, person_id=%d, hash=%d method_id=%d }",
                number != null ? number : "null",
                displayName != null ? displayName : "null",
                displayText != null ? displayText : "null",
                label != null ? label : "null",
                contactId,
                hashCode(),
                dataId);
    }

    public final synchronized String getNumber() {
        return number;
    }

    public final synchronized void setNumber(String number) {

        this.number = number;
        updateDisplayName();
        numberSet = true;

    }

    /**
     * Email addresses are shown as they are, and other numbers go through NumberFormatter.
     * Example: displayName "Dad" with a number yields "Dad <formatted number>"; an empty name, or
     * a name equal to the number, yields just the formatted number.
     */
    final void updateDisplayName() {

        String name = displayName ;
        String number = this.number ;

        String displayNumber = MmsUris.isEmailAddress( number ) ? number : NumberFormatter.formatNumber( number );

        if (!TextUtils.isEmpty( name ) && !name.equals( number ) ) {
            displayText = name + " <" + displayNumber + ">";
        } else {
            displayText = displayNumber;
        }

    }

    public final synchronized long getContactKey() {
        return contactKey;
    }

    public final synchronized void setContactKey(long key) {
        this.contactKey = key;
    }

    /**
     * Returns the value it set and takes no lock itself; lookup calls it while holding the entry's
     * monitor.
     */
    public static boolean setStale(ContactEntry ce, boolean b) {
        ce.stale = b;
        return b;
    }

}
