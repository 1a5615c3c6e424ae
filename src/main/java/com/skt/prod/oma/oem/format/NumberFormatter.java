package com.skt.prod.oma.oem.format;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;

/**
 * Phone numbers for display and for comparison.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * The number with the separators used for display; null stays null.
     */
    public static String formatNumber(final String number) {
        return number == null ? null : PhoneNumberFormatter.formatPhoneNumber(number);
    }

    /**
     * The number without separators (an e-mail address without spaces); null stays null.
     */
    public static String normalize(final String number) {
        return number == null ? null : TextValidator.normalize(number);
    }
}
