/*
 * Turns a GenericPdu's header map and parts into the binary MMS form. compose writes Message-Type,
 * Transaction-ID and MMS-Version itself, then passes each present field of FIELD_ORDER to
 * writeField, and adds Content-Type and the body only when the PDU has a body. Compound values are
 * built in a scratch stream first, so their length prefix is known before they are copied out.
 * Content-Type must stay last, because PduParser ends the header part when it reads it.
 */
package com.skt.prod.oma.mms.pdu;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a PDU in the binary MMS encapsulation (WAP-209 section 7, with the WSP encodings of
 * WAP-230): Message-Type, Transaction-ID and MMS-Version first, then the other headers,
 * Content-Type last, followed by the parts of a multipart message.
 */
public class PduComposer {

    /** Header fields written after the leading three, in this order. */
    private static final int[] FIELD_ORDER = new int[] {
            PduHeaders.DATE, PduHeaders.FROM, PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC,
            PduHeaders.SUBJECT, PduHeaders.MESSAGE_CLASS, PduHeaders.EXPIRY, PduHeaders.PRIORITY,
            PduHeaders.DELIVERY_REPORT, PduHeaders.READ_REPORT, PduHeaders.STATUS,
            PduHeaders.RESPONSE_STATUS, PduHeaders.RESPONSE_TEXT, PduHeaders.MESSAGE_ID,
            PduHeaders.CONTENT_LOCATION, PduHeaders.MESSAGE_SIZE };

    /**
     * Parameter and part-header codes are written as single octets, and PduParser reads the same
     * codes back.
     */
    private static final int PARAM_CHARSET = 0x81;
    private static final int PARAM_NAME = 0x85;
    private static final int PARAM_TYPE = 0x89;
    private static final int PARAM_START = 0x8A;
    private static final int PART_CONTENT_LOCATION = 0x8E;
    private static final int PART_CONTENT_ID = 0xC0;

    private final GenericPdu pdu;

    public PduComposer(final GenericPdu pdu) {
        this.pdu = pdu;
    }

    /**
     * The encoded PDU, or null when it has no message type.
     */
    public byte[] compose() {
        // A message type of 0 yields null before anything is written.
        final int type = pdu.getMessageType();
        if (type == 0) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PduHeaders headers = pdu.headers;
        out.write(PduHeaders.MESSAGE_TYPE);
        out.write(type);
        final byte[] transactionId = headers.getTextString(PduHeaders.TRANSACTION_ID);
        if (transactionId != null) {
            out.write(PduHeaders.TRANSACTION_ID);
            writeText(out, transactionId);
        }
        final int version = pdu.getMmsVersion();
        out.write(PduHeaders.MMS_VERSION);
        // A version of 0 becomes CURRENT_MMS_VERSION. Bit 0x80 marks a short integer, and
        // PduParser masks it off again.
        out.write((version == 0 ? GenericPdu.CURRENT_MMS_VERSION : version) | 0x80);
        for (int field : FIELD_ORDER) {
            // For an m-send-req (type 128), From is written even when absent, so writeFrom then
            // sends the insert-address token.
            if (field == PduHeaders.FROM && type == 128) {
                writeFrom(out, headers.getEncodedAddress(PduHeaders.FROM));
            } else if (headers.headerMap.containsKey(field)) {
                writeField(out, field, headers);
            }
        }
        if (pdu.hasBody()) {
            out.write(PduHeaders.CONTENT_TYPE);
            writeMessageContentType(out);
            writeBody(out);
        }
        return out.toByteArray();
    }

    /**
     * Encodes one field by the kind of value it holds. Fields with no case here, such as Priority
     * or Status, are written as one octet from getOctet.
     */
    private static void writeField(final ByteArrayOutputStream out, final int field, final PduHeaders headers) {
        switch (field) {
            case PduHeaders.DATE:
            case PduHeaders.MESSAGE_SIZE:
                out.write(field);
                writeLongInteger(out, headers.getLongInteger(field));
                break;
            case PduHeaders.FROM:
                writeFrom(out, headers.getEncodedAddress(field));
                break;
            case PduHeaders.TO:
            case PduHeaders.CC:
            case PduHeaders.BCC:
                // Each recipient becomes its own header with the same code, and PduParser appends
                // repeated headers back into one list.
                for (EncodedAddress address : headers.getEncodedAddresses(field)) {
                    out.write(field);
                    writeEncodedString(out, withAddressType(address));
                }
                break;
            case PduHeaders.SUBJECT:
            case PduHeaders.RESPONSE_TEXT:
                out.write(field);
                writeEncodedString(out, headers.getEncodedAddress(field));
                break;
            case PduHeaders.EXPIRY: {
                // absolute-token followed by the date in seconds
                final ByteArrayOutputStream value = new ByteArrayOutputStream();
                // Example: an expiry of 0x12345678 gives 128, 4, 0x12, 0x34, 0x56, 0x78, so the
                // length octet is 6.
                value.write(128);
                writeLongInteger(value, headers.getLongInteger(field));
                out.write(field);
                writeValueLength(out, value.size());
                out.write(value.toByteArray(), 0, value.size());
                break;
            }
            case PduHeaders.MESSAGE_CLASS: {
                out.write(field);
                // Written as text or as a token octet, matching how it was stored. PduParser tells
                // the two apart by the high bit of the first octet.
                final byte[] text = headers.getTextString(field);
                if (text != null) {
                    writeText(out, text);
                } else {
                    out.write(headers.getOctet(field));
                }
                break;
            }
            case PduHeaders.MESSAGE_ID:
            case PduHeaders.CONTENT_LOCATION:
                out.write(field);
                writeText(out, headers.getTextString(field));
                break;
            default:
                out.write(field);
                out.write(headers.getOctet(field));
                break;
        }
    }

    /**
     * From: the address, or the insert-address token asking the MMSC to fill in the sender.
     */
    private static void writeFrom(final ByteArrayOutputStream out, final EncodedAddress from) {
        out.write(PduHeaders.FROM);
        // With no sender, this writes value-length 1 and token 129, asking the MMSC to insert the
        // sender.
        if (from == null || from.getTextString().length == 0) {
            out.write(1);
            out.write(129);
            return;
        }
        final ByteArrayOutputStream value = new ByteArrayOutputStream();
        // Token 128 says an address follows. The value length covers both the token and the
        // encoded string.
        value.write(128);
        writeEncodedString(value, withAddressType(from));
        writeValueLength(out, value.size());
        out.write(value.toByteArray(), 0, value.size());
    }

    /**
     * A phone number gets the "/TYPE=PLMN" suffix the encapsulation asks for; e-mail addresses
     * and addresses that already name their type stay as they are.
     */
    static EncodedAddress withAddressType(final EncodedAddress address) {
        // Example: 5551234 becomes 5551234/TYPE=PLMN, while any text containing '@' or '/TYPE='
        // comes back as the same object.
        final String text = address.getString();
        if (text.indexOf('@') >= 0 || text.contains("/TYPE=")) {
            return address;
        }
        return new EncodedAddress(address.getCharacterSet(),
                (text + "/TYPE=PLMN").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Without a stored content type, multipart/related is assumed. The media type is always
     * written as text inside the general value-length form.
     */
    private void writeMessageContentType(final ByteArrayOutputStream out) {
        final byte[] type = pdu.getContentType();
        final String media = type != null ? new String(type, StandardCharsets.ISO_8859_1)
                : "application/vnd.wap.multipart.related";
        final ByteArrayOutputStream value = new ByteArrayOutputStream();
        writeText(value, media.getBytes(StandardCharsets.ISO_8859_1));
        if (media.equals("application/vnd.wap.multipart.related")) {
            // Only the first application/smil part supplies the start and type parameters. Start
            // is its Content-ID and is left out when it has none.
            for (PduPart part : pdu.parts) {
                if ("application/smil".equals(part.contentType)) {
                    if (part.contentId != null) {
                        value.write(PARAM_START);
                        writeText(value, part.contentId.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    value.write(PARAM_TYPE);
                    writeText(value, "application/smil".getBytes(StandardCharsets.ISO_8859_1));
                    break;
                }
            }
        }
        writeValueLength(out, value.size());
        out.write(value.toByteArray(), 0, value.size());
    }

    /**
     * The body is a uintvar part count, then for each part the uintvar lengths of its headers and
     * data, the headers, and the data. Headers are built separately because their length must come
     * first.
     */
    private void writeBody(final ByteArrayOutputStream out) {
        writeUintvar(out, pdu.parts.size());
        for (PduPart part : pdu.parts) {
            final ByteArrayOutputStream headers = new ByteArrayOutputStream();
            final ByteArrayOutputStream type = new ByteArrayOutputStream();
            writeText(type, (part.contentType != null ? part.contentType : "application/octet-stream")
                    .getBytes(StandardCharsets.ISO_8859_1));
            // A charset of 0 means none was given. A charset of 106 would be written as the single
            // octet 0xEA.
            if (part.charset != 0) {
                type.write(PARAM_CHARSET);
                writeIntegerValue(type, part.charset);
            }
            if (part.name != null) {
                type.write(PARAM_NAME);
                writeText(type, part.name.getBytes(StandardCharsets.ISO_8859_1));
            }
            writeValueLength(headers, type.size());
            headers.write(type.toByteArray(), 0, type.size());
            if (part.contentLocation != null) {
                headers.write(PART_CONTENT_LOCATION);
                writeText(headers, part.contentLocation.getBytes(StandardCharsets.UTF_8));
            }
            if (part.contentId != null) {
                headers.write(PART_CONTENT_ID);
                // A quote octet precedes the Content-ID, and PduParser skips it before reading the
                // text.
                headers.write('"');
                writeText(headers, part.contentId.getBytes(StandardCharsets.ISO_8859_1));
            }
            // Null data is written as a zero-length part.
            final byte[] data = part.data != null ? part.data : new byte[0];
            writeUintvar(out, headers.size());
            writeUintvar(out, data.length);
            out.write(headers.toByteArray(), 0, headers.size());
            out.write(data, 0, data.length);
        }
    }

    /** Encoded-string-value in its general form: length, charset, text. */
    static void writeEncodedString(final ByteArrayOutputStream out, final EncodedAddress value) {
        // Always uses the general form with an explicit charset. PduParser also accepts a bare
        // text string.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeIntegerValue(body, value.getCharacterSet());
        writeText(body, value.getTextString());
        writeValueLength(out, body.size());
        out.write(body.toByteArray(), 0, body.size());
    }

    /** Text-string: a quote octet first when the text starts with a byte of 128 or more. */
    static void writeText(final ByteArrayOutputStream out, final byte[] text) {
        // A leading byte of 0x80 or more would read as a token, so the 127 quote goes first. An
        // empty text is just the 0 terminator.
        if (text.length > 0 && (text[0] & 0xFF) >= 0x80) {
            out.write(127);
        }
        out.write(text, 0, text.length);
        out.write(0);
    }

    static void writeValueLength(final ByteArrayOutputStream out, final int length) {
        // Lengths up to 30 fit in one octet. 31 marks that a uintvar follows, so a length of 31 is
        // written as 31, 31.
        if (length <= 30) {
            out.write(length);
        } else {
            out.write(31);
            writeUintvar(out, length);
        }
    }

    static void writeUintvar(final ByteArrayOutputStream out, final long value) {
        // Counts the 7-bit groups, at most 10, then writes them high group first with 0x80 set on
        // all but the last. For example, 300 becomes 0x82, 0x2C.
        int groups = 1;
        while (groups < 10 && (value >>> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            final int bits = (int) ((value >>> (7 * i)) & 0x7F);
            out.write(i > 0 ? bits | 0x80 : bits);
        }
    }

    static void writeLongInteger(final ByteArrayOutputStream out, final long value) {
        // Writes a length octet, then the fewest big-endian octets that hold the value, at least
        // one. For example, 0x12345 gives 3, 0x01, 0x23, 0x45, and 0 gives 1, 0.
        int size = 1;
        while (size < 8 && (value >>> (8 * size)) != 0) {
            size++;
        }
        out.write(size);
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) ((value >>> (8 * i)) & 0xFF));
        }
    }

    /** Integer-value: a short integer below 128, a long integer above. */
    static void writeIntegerValue(final ByteArrayOutputStream out, final long value) {
        // 106 becomes 0xEA, while 200 becomes the long integer 1, 0xC8.
        if (value >= 0 && value < 0x80) {
            out.write((int) value | 0x80);
        } else {
            writeLongInteger(out, value);
        }
    }
}
