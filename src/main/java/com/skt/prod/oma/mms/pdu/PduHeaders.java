package com.skt.prod.oma.mms.pdu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header fields of an MMS PDU, keyed by their field code with the high bit set (WAP-209
 * section 7.3): 129 Bcc, 130 Cc, 131 Content-Location, 132 Content-Type, 133 Date, 134
 * Delivery-Report, 136 Expiry, 137 From, 138 Message-Class, 139 Message-ID, 140 Message-Type,
 * 141 MMS-Version, 142 Message-Size, 143 Priority, 144 Read-Reply, 146 Response-Status, 147
 * Response-Text, 149 Status, 150 Subject, 151 To, 152 Transaction-ID.
 * <p>
 * Values are an Integer (octets and short integers), a Long (long integers, dates), a byte[]
 * (text strings), an EncodedAddress (encoded string values), or an ArrayList of EncodedAddress
 * for the recipient fields.
 */
public final class PduHeaders {

    public static final int BCC = 129;
    public static final int CC = 130;
    public static final int CONTENT_LOCATION = 131;
    public static final int CONTENT_TYPE = 132;
    public static final int DATE = 133;
    public static final int DELIVERY_REPORT = 134;
    public static final int EXPIRY = 136;
    public static final int FROM = 137;
    public static final int MESSAGE_CLASS = 138;
    public static final int MESSAGE_ID = 139;
    public static final int MESSAGE_TYPE = 140;
    public static final int MMS_VERSION = 141;
    public static final int MESSAGE_SIZE = 142;
    public static final int PRIORITY = 143;
    public static final int READ_REPORT = 144;
    public static final int RESPONSE_STATUS = 146;
    public static final int RESPONSE_TEXT = 147;
    public static final int STATUS = 149;
    public static final int SUBJECT = 150;
    public static final int TO = 151;
    public static final int TRANSACTION_ID = 152;

    public final HashMap<Integer, Object> headerMap = new HashMap<Integer, Object>();

    /** Octet value of field, 0 when absent. */
    public int getOctet(final int field) {
        final Object value = headerMap.get(field);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    public void setOctet(final int field, final int value) {
        headerMap.put(field, Integer.valueOf(value));
    }

    /** Long value of field, -1 when absent. */
    public long getLongInteger(final int field) {
        final Object value = headerMap.get(field);
        return value instanceof Long ? ((Long) value).longValue() : -1L;
    }

    public void setLongInteger(final int field, final long value) {
        headerMap.put(field, Long.valueOf(value));
    }

    /** Text of field, null when absent. */
    public byte[] getTextString(final int field) {
        final Object value = headerMap.get(field);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public void setTextString(final int field, final byte[] value) {
        if (value == null) {
            headerMap.remove(field);
        } else {
            headerMap.put(field, value);
        }
    }

    public EncodedAddress getEncodedAddress(final int field) {
        final Object value = headerMap.get(field);
        return value instanceof EncodedAddress ? (EncodedAddress) value : null;
    }

    public void setEncodedAddress(final int field, final EncodedAddress value) {
        if (value == null) {
            headerMap.remove(field);
        } else {
            headerMap.put(field, value);
        }
    }

    /** The addresses of a recipient field, empty when absent. */
    @SuppressWarnings("unchecked")
    public EncodedAddress[] getEncodedAddresses(final int field) {
        final Object value = headerMap.get(field);
        if (!(value instanceof ArrayList)) {
            return new EncodedAddress[0];
        }
        final ArrayList<EncodedAddress> list = (ArrayList<EncodedAddress>) value;
        return list.toArray(new EncodedAddress[list.size()]);
    }

    @SuppressWarnings("unchecked")
    public void appendEncodedAddress(final int field, final EncodedAddress value) {
        ArrayList<EncodedAddress> list = (ArrayList<EncodedAddress>) headerMap.get(field);
        if (list == null) {
            list = new ArrayList<EncodedAddress>();
            headerMap.put(field, list);
        }
        list.add(value);
    }

    /** True for the fields that may repeat (To, Cc, Bcc). */
    static boolean isRecipientField(final int field) {
        return field == TO || field == CC || field == BCC;
    }
}
