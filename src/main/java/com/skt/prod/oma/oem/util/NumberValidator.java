package com.skt.prod.oma.oem.util;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.cache.BlockedNumberCache;

/**
 * Checks on phone numbers: whether they are dialable numbers and whether the user blocked them
 * as spam.
 */
public final class NumberValidator {

    private NumberValidator() {
    }

    public static boolean isValid(final String number) {
        return TextValidator.isValidPhoneNumber(number);
    }

    /**
     * True while typed input holds only the characters of a phone number, so every step of typing
     * one (the empty field included) passes.
     */
    public static boolean isTypedNumber(final String input) {
        return input != null && input.matches("[0-9+\\-. ()]*");
    }

    public static boolean isInvalidNumber(final String number) {
        return !isValid(number);
    }

    /**
     * True when the number is in the user's spam (blocked) list.
     */
    public static boolean isBlocked(final String number) {
        return number != null && BlockedNumberCache.getInstance().isBlocked(number);
    }
}
