/*
 * Static checks for recipient input, either a phone number or an email address, plus a cached
 * alternation string built from the separator list.
 */
package com.skt.prod.tmessage.business;

import android.text.TextUtils;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.spam.DeviceLimits;
import com.skt.prod.tmessage.storage.SeparatorConstants;

public final class InputValidator
{
    public static final int DEFAULT_MAX_LENGTH = DeviceLimits.getSizeLimit();

    private static String keywords;

    /**
     * Non-empty input passes when its length fits maxLengthFor: 64 characters if it contains "@",
     * otherwise 20. For example, a 21-digit number fails.
     */
    public static boolean isWithinLength( CharSequence inputText )
    {
        return !TextValidator.isEmpty( inputText ) && inputText.length() <= maxLengthFor( inputText );
    }

    public static int maxLengthFor( CharSequence inputText )
    {
        return inputText.toString().contains( "@" ) ? 64 : 20;
    }

    /**
     * Order matters here. Null is rejected, as are digit strings under 3 characters (including "",
     * since isDigitsOnly is true for it) and numbers flagged as unknown-sender or known. Only then
     * do the email and phone-format checks run.
     */
    public static boolean isValidInput( CharSequence text )
    {
        if ( text != null ) {
            if ( TextUtils.isDigitsOnly( text ) && text.length() < 3 ) {
                return false;
            }

            String numberOrEmail = text.toString();

            if ( PhoneNumberFormatter.isUnknownSender( numberOrEmail ) ) {
                return false;
            }

            if ( PhoneNumberFormatter.isKnownNumber( numberOrEmail ) ) {
                return false;
            }

            if ( TextValidator.isValidEmail( text ) ) {
                return true;
            }

            return TextValidator.isValidPhoneNumber( text );
        }

        return false;
    }

    /**
     * Joins SEPARATORS with "|" once and caches the result: {"a","b"} gives "a|b" once the
     * trailing bar is removed.
     */
    public static String getKeywords()
    {
        if ( keywords == null ) {
            StringBuilder builder = new StringBuilder();

            for ( String item : SeparatorConstants.SEPARATORS ) {
                builder.append( item ).append( "|" );
            }

            StringUtil.removeTrailing( builder, "|" );

            keywords = builder.toString();
        }

        return keywords;
    }
}
