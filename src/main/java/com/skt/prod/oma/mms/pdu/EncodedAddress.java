package com.skt.prod.oma.mms.pdu;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * An Encoded-string-value of an MMS header (an address or a subject): the text bytes and the
 * MIBenum of their charset (106 UTF-8, the default).
 */
public class EncodedAddress {

    public static final int UTF_8 = 106;

    private final int charset;
    private final byte[] data;

    public EncodedAddress(final String text) {
        this(UTF_8, text.getBytes(StandardCharsets.UTF_8));
    }

    public EncodedAddress(final int charset, final byte[] data) {
        this.charset = charset == 0 ? UTF_8 : charset;
        this.data = data;
    }

    public int getCharacterSet() {
        return charset;
    }

    public byte[] getTextString() {
        return data;
    }

    /**
     * The text decoded with its charset; UTF-8 when the charset is not known.
     */
    public String getString() {
        try {
            return new String(data, charsetName(charset));
        } catch (UnsupportedEncodingException e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The Java charset of an MMS charset (IANA MIBenum); UTF-8 when it is not known. */
    public static String charsetName(final int mib) {
        switch (mib) {
            case 3:
                return "US-ASCII";
            case 4:
                return "ISO-8859-1";
            case 36:
                return "KSC5601";
            case 38:
                return "EUC-KR";
            case 1000:
                return "UTF-16BE";
            case 1015:
                return "UTF-16";
            default:
                return "UTF-8";
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
