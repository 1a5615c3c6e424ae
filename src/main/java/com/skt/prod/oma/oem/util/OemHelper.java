package com.skt.prod.oma.oem.util;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.pdu.EncodedAddress;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helpers for values as makers' message stores keep them.
 */
public final class OemHelper {

    private OemHelper() {
    }

    /**
     * The ids in ascending order.
     */
    public static List<Long> toSortedIds(final Set ids) {
        final ArrayList<Long> sorted = new ArrayList<Long>();
        for (Object id : ids) {
            sorted.add((Long) id);
        }
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * The ids separated by spaces, as the recipient_ids column holds them: [3, 7] gives "3 7".
     */
    public static String joinIds(final List<Long> ids) {
        final StringBuilder builder = new StringBuilder();
        for (Long id : ids) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Text stored as raw bytes (one char per byte) decoded with an MMS charset (IANA MIBenum:
     * 106 UTF-8, 4 ISO-8859-1, 36 KS_C_5601-1987, 38 EUC-KR, 3 US-ASCII, 1000 UCS-2, 1015 UTF-16). An unknown
     * charset gives UTF-8; null stays null.
     */
    public static String decode(final String text, final int charset) {
        if (text == null) {
            return null;
        }
        final byte[] raw = text.getBytes(StandardCharsets.ISO_8859_1);
        try {
            return new String(raw, EncodedAddress.charsetName(charset));
        } catch (UnsupportedEncodingException e) {
            return new String(raw, StandardCharsets.UTF_8);
        }
    }

    /**
     * Each address of the separated list normalized, joined again with the same separator.
     */
    public static String normalizeList(final String addresses, final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (String address : addresses.split(java.util.regex.Pattern.quote(separator))) {
            if (TextValidator.isBlank(address)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(TextValidator.normalize(address.trim()));
        }
        return builder.toString();
    }
}
