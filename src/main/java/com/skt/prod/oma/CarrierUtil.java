package com.skt.prod.oma;

import com.skt.prod.comm.lib.util.TextValidator;

/**
 * Carrier rules for message text and addresses. A Korean SMS holds 90 bytes of KSC5601 text:
 * one byte a Latin character, two a Hangul one.
 */
public final class CarrierUtil {

    /** Bytes of one SMS. */
    public static final int SMS_MAX_BYTES = 90;

    private CarrierUtil() {
    }

    /**
     * Returns {messages, bytes left in the last message, bytes used}. One message means the text
     * fits a single SMS; for example 20 bytes give {1, 70, 20}, and 100 bytes give {2, 80, 100}.
     */
    public static int[] calculateLength(final CharSequence text) {
        final int used = text == null ? 0 : TextValidator.byteLengthEucKr(text.toString());
        final int messages = used == 0 ? 1 : (used + SMS_MAX_BYTES - 1) / SMS_MAX_BYTES;
        return new int[] { messages, messages * SMS_MAX_BYTES - used, used };
    }

    /**
     * 1 for an e-mail address, 0 for any other address.
     */
    public static int getAddressType(final String address) {
        return MmsUris.isEmailAddress(address) ? 1 : 0;
    }

    /**
     * True when number, without its separators, is a dialable phone number.
     */
    public static boolean isValidNumber(final String number) {
        return number != null && TextValidator.phonePattern.matcher(number).matches();
    }
}
