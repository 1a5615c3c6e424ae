package com.skt.prod.oma;

import android.net.Uri;
import android.util.Patterns;

/**
 * The system MMS store and address rules for MMS.
 */
public final class MmsUris {

    /** The system MMS table (content://mms). */
    public static final Uri SmsUri = Uri.parse("content://mms");

    /** The system MMS inbox, where received notifications and messages are kept. */
    public static final Uri InboxUri = Uri.parse("content://mms/inbox");

    /** Placeholder the MMS store keeps as the From address of a message being sent. */
    private static final String ADDRESS_TOKEN = "insert-address-token";

    private MmsUris() {
    }

    public static boolean isEmailAddress(final String address) {
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * True for addresses the store uses as placeholders rather than real recipients.
     */
    public static boolean isReservedAddress(final String address) {
        return ADDRESS_TOKEN.equals(address);
    }
}
