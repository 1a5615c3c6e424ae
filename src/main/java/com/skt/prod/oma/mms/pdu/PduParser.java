/*
 * Turns bytes in the binary MMS form back into a GenericPdu subclass with its parts. parse reads
 * headers until Content-Type, picks the class from the Message-Type octet, and reads the multipart
 * body only when that PDU has a body and a content type was found. All readers share one cursor,
 * pos, and each advances it past what it consumes. Length-prefixed values reset pos to their end,
 * so unread parameters are skipped. Malformed input surfaces as a RuntimeException, which parse
 * turns into null.
 */
package com.skt.prod.oma.mms.pdu;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a PDU in the binary MMS encapsulation (WAP-209 section 7, WSP encodings of WAP-230).
 */
public class PduParser {

    /** WSP well-known content types (WAP-230 table 40), by their short-integer value. */
    private static final String[] WELL_KNOWN_TYPES = new String[] {
            "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml",
            "text/x-vCalendar", "text/x-vCard", "text/vnd.wap.wml", "text/vnd.wap.wmlscript",
            "text/vnd.wap.wta-event", "multipart/*", "multipart/mixed", "multipart/form-data",
            "multipart/byteranges", "multipart/alternative", "application/*", "application/java-vm",
            "application/x-www-form-urlencoded", "application/x-hdmlc", "application/vnd.wap.wmlc",
            "application/vnd.wap.wmlscriptc", "application/vnd.wap.wta-eventc",
            "application/vnd.wap.uaprof", "application/vnd.wap.wtls-ca-certificate",
            "application/vnd.wap.wtls-user-certificate", "application/x-x509-ca-cert",
            "application/x-x509-user-cert", "image/*", "image/gif", "image/jpeg", "image/tiff",
            "image/png", "image/vnd.wap.wbmp", "application/vnd.wap.multipart.*",
            "application/vnd.wap.multipart.mixed", "application/vnd.wap.multipart.form-data",
            "application/vnd.wap.multipart.byteranges", "application/vnd.wap.multipart.alternative",
            "application/xml", "text/xml", "application/vnd.wap.wbxml",
            "application/x-x968-cross-cert", "application/x-x968-ca-cert",
            "application/x-x968-user-cert", "text/vnd.wap.si", "application/vnd.wap.sic",
            "text/vnd.wap.sl", "application/vnd.wap.slc", "text/vnd.wap.co",
            "application/vnd.wap.coc", "application/vnd.wap.multipart.related" };

    /**
     * The input and a cursor into it; pos points at the next unread octet.
     */
    private final byte[] data;
    private int pos;

    public PduParser(final byte[] data) {
        this.data = data;
    }

    /**
     * The PDU, or null when the data is not a well-formed PDU of a known message type.
     */
    public GenericPdu parse() {
        if (data == null) {
            return null;
        }
        try {
            // Restarts at the first octet, so parse can be called again on the same parser.
            pos = 0;
            final PduHeaders headers = new PduHeaders();
            final String[] contentType = parseHeaders(headers);
            final GenericPdu pdu = create(headers);
            if (pdu == null) {
                return null;
            }
            if (pdu.hasBody() && contentType != null) {
                parseBody(pdu);
            }
            return pdu;
        } catch (RuntimeException e) {
            // Running off the end of the data, a bad length or a malformed number all throw
            // RuntimeExceptions, which end here as null.
            return null;
        }
    }

    private static GenericPdu create(final PduHeaders headers) {
        // Message types 128 to 133 map to their classes, with 128 read as a SendRequest2. Any
        // other value, or none (0), gives null.
        switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
            case 128:
                return new SendRequest2(headers);
            case 129:
                return new SendConfirm(headers);
            case 130:
                return new NotificationInd(headers);
            case 131:
                return new NotifyRespInd(headers);
            case 132:
                return new RetrieveConf(headers);
            case 133:
                return new GenericPdu(headers);
            default:
                return null;
        }
    }

    /**
     * Reads header fields up to and including Content-Type, which ends the header part; returns
     * the content type (media type, start, charset, name) or null when there is none.
     */
    private String[] parseHeaders(final PduHeaders headers) {
        while (pos < data.length) {
            final int field = next();
            // Octets below 0x80 start an application header. Backing up one octet lets readText
            // take the whole name, then the value is read, and both are dropped.
            if (field < 0x80) {
                // an application header: text name and text value
                pos--;
                readText();
                readText();
                continue;
            }
            switch (field) {
                case PduHeaders.MESSAGE_TYPE:
                case PduHeaders.DELIVERY_REPORT:
                case PduHeaders.PRIORITY:
                case PduHeaders.READ_REPORT:
                // Fields 145 and 148 are stored as octets, like the named fields.
                case 145:
                case PduHeaders.RESPONSE_STATUS:
                case 148:
                case PduHeaders.STATUS:
                    headers.setOctet(field, next());
                    break;
                case PduHeaders.MMS_VERSION:
                    // The short-integer bit is dropped, so 0x92 is stored as 0x12.
                    headers.setOctet(field, next() & 0x7F);
                    break;
                case PduHeaders.MESSAGE_CLASS:
                    if ((peek() & 0xFF) >= 0x80) {
                        headers.setOctet(field, next());
                    } else {
                        headers.setTextString(field, readText());
                    }
                    break;
                case PduHeaders.DATE:
                case PduHeaders.MESSAGE_SIZE:
                    headers.setLongInteger(field, readLongInteger());
                    break;
                case PduHeaders.CONTENT_LOCATION:
                case PduHeaders.MESSAGE_ID:
                case PduHeaders.TRANSACTION_ID:
                    headers.setTextString(field, readText());
                    break;
                case PduHeaders.SUBJECT:
                case PduHeaders.RESPONSE_TEXT:
                    headers.setEncodedAddress(field, readEncodedString());
                    break;
                case PduHeaders.TO:
                case PduHeaders.CC:
                case PduHeaders.BCC:
                    headers.appendEncodedAddress(field, readEncodedString());
                    break;
                case PduHeaders.FROM: {
                    final int length = readValueLength();
                    final int end = pos + length;
                    // Only token 128 carries an address; any other token leaves From unset. Either
                    // way, pos = end skips the rest of the value.
                    if (next() == 128) {
                        headers.setEncodedAddress(field, readEncodedString());
                    }
                    pos = end;
                    break;
                }
                case PduHeaders.EXPIRY:
                // Field 135 shares Expiry's encoding: a value length, a token, then a long
                // integer.
                case 135: {
                    final int length = readValueLength();
                    final int end = pos + length;
                    // Example: token 129 with value 3600 stores the current time in seconds plus
                    // 3600. Any other token stores the value as it is.
                    final int token = next();
                    final long value = readLongInteger();
                    // a relative time (token 129) is kept as the absolute time it stands for
                    headers.setLongInteger(field, token == 129 ? System.currentTimeMillis() / 1000L + value : value);
                    pos = end;
                    break;
                }
                case PduHeaders.CONTENT_TYPE: {
                    final String[] type = readContentType();
                    // Only the media type is kept in the header map. The whole array is returned
                    // to parse, and pos now sits at the start of the body.
                    headers.setTextString(field, type[0].getBytes(StandardCharsets.ISO_8859_1));
                    return type;
                }
                default:
                    // Unknown well-known fields are skipped by their encoding, so parsing
                    // continues past them.
                    skipValue();
                    break;
            }
        }
        // Data without a Content-Type ends here, and parse then reads no body.
        return null;
    }

    private void parseBody(final GenericPdu pdu) {
        // Each part is two uintvar lengths, its headers, then its data. headersEnd is taken before
        // the content type is read, so it covers the content type too.
        final long count = readUintvar();
        for (long i = 0; i < count; i++) {
            final int headersLength = (int) readUintvar();
            final int dataLength = (int) readUintvar();
            final int headersEnd = pos + headersLength;
            final PduPart part = new PduPart();
            final String[] type = readContentType();
            part.contentType = type[0];
            // The charset comes back as the decimal text of its number, for example 106 from the
            // octet 0xEA.
            part.charset = type[2] != null ? Integer.parseInt(type[2]) : 0;
            part.name = type[3];
            while (pos < headersEnd) {
                final int field = next();
                if (field == 0x8E) {
                    part.contentLocation = new String(readText(), StandardCharsets.UTF_8);
                } else if (field == 0xC0) {
                    // Skips the quote that PduComposer puts before a Content-ID.
                    if (peek() == '"') {
                        pos++;
                    }
                    part.contentId = new String(readText(), StandardCharsets.ISO_8859_1);
                } else if (field >= 0x80) {
                    skipValue();
                } else {
                    pos--;
                    readText();
                    readText();
                }
            }
            // Realigns to the declared end of the part headers, whatever they held.
            pos = headersEnd;
            // A negative length, such as one from a uintvar above int range, or a length beyond
            // the data throws, and parse returns null.
            if (dataLength < 0 || dataLength > data.length - pos) {
                throw new IllegalStateException("part data of " + dataLength + " octets");
            }
            part.data = Arrays.copyOfRange(data, pos, pos + dataLength);
            pos += dataLength;
            pdu.parts.add(part);
        }
    }

    /**
     * Content-type: {media type, start, charset MIBenum, name}; absent parameters are null.
     */
    private String[] readContentType() {
        final String[] result = new String[4];
        // The first octet chooses among three forms. 0x80 and up is a well-known type number, 32
        // to 127 starts a text type, and 0 to 31 starts the general value-length form with
        // parameters.
        final int first = peek() & 0xFF;
        if (first >= 0x80) {
            pos++;
            // Example: 0x83 gives index 3, text/plain.
            result[0] = wellKnownType(first & 0x7F);
            return result;
        }
        if (first > 31) {
            result[0] = new String(readText(), StandardCharsets.ISO_8859_1);
            return result;
        }
        final int length = readValueLength();
        final int end = pos + length;
        final int media = peek() & 0xFF;
        if (media >= 0x80) {
            pos++;
            result[0] = wellKnownType(media & 0x7F);
        } else if (media <= 30) {
            // An octet of 30 or less here is the length of a long-integer type number.
            result[0] = wellKnownType((int) readLongInteger());
        } else {
            result[0] = new String(readText(), StandardCharsets.ISO_8859_1);
        }
        while (pos < end) {
            final int parameter = next();
            switch (parameter) {
                case 0x81:
                    result[2] = String.valueOf(readIntegerValue());
                    break;
                case 0x85:
                case 0x97:
                    result[3] = new String(readText(), StandardCharsets.ISO_8859_1);
                    break;
                case 0x8A:
                case 0x99:
                    result[1] = new String(readText(), StandardCharsets.ISO_8859_1);
                    break;
                case 0x89:
                case 0x83:
                    // The type value is read as an integer value when it starts with a token or
                    // length octet, otherwise as text. It is not kept.
                    if ((peek() & 0xFF) >= 0x80 || (peek() & 0xFF) <= 30) {
                        readIntegerValue();
                    } else {
                        readText();
                    }
                    break;
                default:
                    // Unknown parameters are backed up over and skipped as a name plus a value.
                    pos--;
                    skipParameter();
                    break;
            }
        }
        // Jumps to the end given by the value length, past anything left unread.
        pos = end;
        return result;
    }

    private static String wellKnownType(final int value) {
        return value < WELL_KNOWN_TYPES.length ? WELL_KNOWN_TYPES[value] : "application/octet-stream";
    }

    private void skipParameter() {
        // A parameter name is either a token octet or a text, and its value follows.
        final int token = peek() & 0xFF;
        if (token >= 0x80) {
            pos++;
        } else {
            readText();
        }
        skipValue();
    }

    /** Skips one header value of any encoding. */
    private void skipValue() {
        final int first = peek() & 0xFF;
        if (first <= 30) {
            // Example: a first octet of 3 skips that octet and three more.
            pos += 1 + first;
        } else if (first == 31) {
            pos++;
            final long length = readUintvar();
            pos += (int) length;
        } else if (first < 0x80) {
            readText();
        } else {
            pos++;
        }
    }

    /**
     * A first octet above 31 means a bare text, taken as UTF-8. Otherwise the value is a length, a
     * charset and a text, and pos is set to its end.
     */
    private EncodedAddress readEncodedString() {
        final int first = peek() & 0xFF;
        if (first > 31) {
            return new EncodedAddress(EncodedAddress.UTF_8, readText());
        }
        final int length = readValueLength();
        final int end = pos + length;
        final int charset = (int) readIntegerValue();
        final byte[] text = readText();
        pos = end;
        return new EncodedAddress(charset, text);
    }

    /** Text-string without its terminator and leading quote. */
    private byte[] readText() {
        // Drops the 127 quote. The scan has no bound, so a text without a 0 terminator throws at
        // the end of the data, and parse returns null.
        if ((peek() & 0xFF) == 127) {
            pos++;
        }
        final int start = pos;
        while (data[pos] != 0) {
            pos++;
        }
        final byte[] text = Arrays.copyOfRange(data, start, pos);
        pos++;
        return text;
    }

    private int readValueLength() {
        final int first = next();
        if (first <= 30) {
            return first;
        }
        // 31 is followed by a uintvar, for example 31, 0x82, 0x2C for 300. Any octet from 32 up is
        // not a length and throws.
        if (first == 31) {
            return (int) readUintvar();
        }
        throw new IllegalStateException("bad value length " + first);
    }

    private long readUintvar() {
        long value = 0;
        int b;
        do {
            b = next();
            // Reads seven bits per octet, high group first, until an octet without bit 0x80. For
            // example, 0x82, 0x2C gives 2 * 128 + 44 = 300.
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private long readLongInteger() {
        final int size = next();
        if (size > 8) {
            throw new IllegalStateException("long integer of " + size + " octets");
        }
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Big-endian: 3, 0x01, 0x23, 0x45 gives 0x12345.
            value = (value << 8) | next();
        }
        return value;
    }

    private long readIntegerValue() {
        final int first = peek() & 0xFF;
        if (first >= 0x80) {
            pos++;
            // A short integer: 0xEA gives 106.
            return first & 0x7F;
        }
        return readLongInteger();
    }

    private int peek() {
        // Returns the signed byte, so callers mask with 0xFF before comparing against 0x80 and
        // above.
        return data[pos];
    }

    private int next() {
        return data[pos++] & 0xFF;
    }
}
