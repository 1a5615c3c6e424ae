package com.skt.prod.oma.mms.codec;

import java.nio.charset.StandardCharsets;

/**
 * The message store keeps raw text bytes (addresses, subjects, file names) as ISO-8859-1
 * strings, one char per byte. These convert between the two forms.
 */
public final class AddressCodec {

    private AddressCodec() {
    }

    /**
     * The bytes as a store string; null stays null.
     */
    public static String encode(final byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * The raw bytes of a store string; null stays null.
     */
    public static byte[] decode(final String text) {
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
