package com.skt.prod.oma.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * Keeps PDUs in the system MMS store: a row in content://mms, its addresses under
 * content://mms/&lt;id&gt;/addr and its parts under content://mms/&lt;id&gt;/part. Text headers are
 * kept as ISO-8859-1 strings, one char per byte.
 */
public final class AddressCodec {

    /**
     * load reads these columns by position, m_type at 0 through sub_cs at 16, so the order here
     * and the indices used in load must change together.
     */
    private static final String[] MESSAGE_COLUMNS = new String[] {
            "m_type", "v", "tr_id", "ct_l", "ct_t", "m_id", "date", "exp", "m_size", "m_cls", "pri",
            "rr", "d_rpt", "st", "resp_st", "sub", "sub_cs" };
    private static final String[] ADDRESS_COLUMNS = new String[] { "address", "type", "charset" };
    /**
     * loadParts reads these by position; _id at 0 names the part's data stream when the text
     * column is null.
     */
    private static final String[] PART_COLUMNS = new String[] { "_id", "ct", "chset", "name", "cid", "cl", "text" };
    /**
     * Index i stands for message class octet 128 + i; persist and load convert in both directions,
     * e.g. 130 to and from "informational".
     */
    private static final String[] CLASS_NAMES = new String[] { "personal", "advertisement", "informational", "auto" };

    private static final AddressCodec instance = new AddressCodec();

    private AddressCodec() {
    }

    public static AddressCodec getInstance() {
        return instance;
    }

    /**
     * ISO-8859-1 maps every byte 0 to 255 to the char of the same value, so
     * toBytes(toIsoString(b)) returns the same bytes and raw header bytes survive the string
     * columns; null passes through as null.
     */
    public static String toIsoString(final byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static byte[] toBytes(final String text) {
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static ContentResolver resolver() {
        return TApplication.getInstance().getContentResolver();
    }

    /**
     * Stores pdu in the box at boxUri and returns the new message's Uri.
     */
    public Uri persist(final GenericPdu pdu, final Uri boxUri) throws MmsException {
        // Absent headers are left out of values by putText, putLong and putOctet rather than
        // written as null, -1 or 0.
        final PduHeaders headers = pdu.headers;
        final ContentValues values = new ContentValues();
        values.put("m_type", Integer.valueOf(pdu.getMessageType()));
        values.put("v", Integer.valueOf(pdu.getMmsVersion()));
        putText(values, "tr_id", headers.getTextString(PduHeaders.TRANSACTION_ID));
        putText(values, "ct_l", headers.getTextString(PduHeaders.CONTENT_LOCATION));
        putText(values, "ct_t", headers.getTextString(PduHeaders.CONTENT_TYPE));
        putText(values, "m_id", headers.getTextString(PduHeaders.MESSAGE_ID));
        final long date = headers.getLongInteger(PduHeaders.DATE);
        // A negative date means absent and is replaced by the current time in seconds, e.g. 5500
        // ms gives 5.
        values.put("date", Long.valueOf(date >= 0 ? date : System.currentTimeMillis() / 1000L));
        putLong(values, "exp", headers.getLongInteger(PduHeaders.EXPIRY));
        putLong(values, "m_size", headers.getLongInteger(PduHeaders.MESSAGE_SIZE));
        final int messageClass = headers.getOctet(PduHeaders.MESSAGE_CLASS);
        // Octets 128 to 131 are stored by their class name; otherwise the class, if present, is
        // taken as a text header.
        if (messageClass >= 128 && messageClass <= 131) {
            values.put("m_cls", CLASS_NAMES[messageClass - 128]);
        } else {
            putText(values, "m_cls", headers.getTextString(PduHeaders.MESSAGE_CLASS));
        }
        putOctet(values, "pri", headers.getOctet(PduHeaders.PRIORITY));
        putOctet(values, "rr", headers.getOctet(PduHeaders.READ_REPORT));
        putOctet(values, "d_rpt", headers.getOctet(PduHeaders.DELIVERY_REPORT));
        putOctet(values, "st", headers.getOctet(PduHeaders.STATUS));
        putOctet(values, "resp_st", headers.getOctet(PduHeaders.RESPONSE_STATUS));
        // The subject's bytes go in one char per byte with their charset in sub_cs, which load
        // uses to rebuild the same EncodedAddress.
        final EncodedAddress subject = headers.getEncodedAddress(PduHeaders.SUBJECT);
        if (subject != null) {
            values.put("sub", toIsoString(subject.getTextString()));
            values.put("sub_cs", Integer.valueOf(subject.getCharacterSet()));
        }
        // thread_id is set only for a positive id; the -1 that threadIdOf returns for no recipient
        // or a failed lookup leaves the column unset.
        final long threadId = threadIdOf(pdu);
        if (threadId > 0) {
            values.put("thread_id", Long.valueOf(threadId));
        }
        final Uri uri = MmsQueryHelper.insert(boxUri, values);
        // A null insert result stops here, before any address or part is written.
        if (uri == null) {
            throw new MmsException("cannot store the message in " + boxUri);
        }
        final long id = ContentUris.parseId(uri);
        boolean stored = false;
        try {
            final Uri addressUri = Uri.parse("content://mms/" + id + "/addr");
            final EncodedAddress from = pdu.getFrom();
            if (from != null) {
                insertAddress(addressUri, from, PduHeaders.FROM);
            }
            // Recipients go in To, Cc, Bcc order, each with its header field as type, which
            // loadAddresses uses to sort them back into the same fields.
            for (int field : new int[] { PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC }) {
                for (EncodedAddress address : headers.getEncodedAddresses(field)) {
                    insertAddress(addressUri, address, field);
                }
            }
            final Uri partsUri = Uri.parse("content://mms/" + id + "/part");
            for (PduPart part : pdu.parts) {
                insertPart(partsUri, part);
            }
            stored = true;
        } finally {
            if (!stored) {
                resolver().delete(Uri.parse("content://mms/" + id), null, null);
            }
        }
        return uri;
    }

    /**
     * A send request (128) is threaded by its To recipients, any other type by its sender;
     * addresses lose their /TYPE= suffix and are collected in a set, so duplicates count once.
     * Returns -1 when no address was found or the lookup throws a RuntimeException.
     */
    private static long threadIdOf(final GenericPdu pdu) {
        final HashSet<String> recipients = new HashSet<String>();
        if (pdu.getMessageType() == 128) {
            for (EncodedAddress to : pdu.getTo()) {
                recipients.add(plainAddress(to.getString()));
            }
        } else if (pdu.getFrom() != null) {
            recipients.add(plainAddress(pdu.getFrom().getString()));
        }
        if (recipients.isEmpty()) {
            return -1L;
        }
        try {
            return ThreadIdHelper.fromRecipients(recipients);
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    /** The address without the "/TYPE=..." suffix of the encapsulation. */
    static String plainAddress(final String address) {
        // Cuts at the first "/TYPE=", e.g. "12345/TYPE=PLMN" gives "12345"; an address without it
        // is returned unchanged.
        final int type = address.indexOf("/TYPE=");
        return type >= 0 ? address.substring(0, type) : address;
    }

    private static void insertAddress(final Uri addressUri, final EncodedAddress address, final int type) {
        final ContentValues values = new ContentValues(3);
        // The raw address bytes are stored one char per byte after the suffix is cut, with their
        // charset in a separate column.
        values.put("address", plainAddress(toIsoString(address.getTextString())));
        values.put("type", Integer.valueOf(type));
        values.put("charset", Integer.valueOf(address.getCharacterSet()));
        MmsQueryHelper.insert(addressUri, values);
    }

    private static void insertPart(final Uri partsUri, final PduPart part) throws MmsException {
        final ContentValues values = new ContentValues();
        values.put("ct", part.contentType);
        // Charset 0 means none and leaves chset unset; loadParts reads an unset chset back as 0.
        if (part.charset != 0) {
            values.put("chset", Integer.valueOf(part.charset));
        }
        if (part.name != null) {
            values.put("name", part.name);
        }
        if (part.contentId != null) {
            values.put("cid", part.contentId);
        }
        if (part.contentLocation != null) {
            values.put("cl", part.contentLocation);
        }
        // Only text/plain and SMIL parts go into the text column, decoded with the part's charset
        // (UTF-8 for an unknown MIBenum); any other part's data is written to its own stream once
        // the row exists.
        final boolean isText = "text/plain".equals(part.contentType) || "application/smil".equals(part.contentType);
        if (isText && part.data != null) {
            values.put("text", new String(part.data, java.nio.charset.Charset.forName(EncodedAddress.charsetName(part.charset))));
        }
        final Uri partUri = MmsQueryHelper.insert(partsUri, values);
        if (partUri == null) {
            throw new MmsException("cannot store a part in " + partsUri);
        }
        // The stream is opened from the Uri of the new part row, so the row insert must come
        // first; the stream is closed in finally and a failure on close is ignored.
        if (!isText && part.data != null) {
            final OutputStream out = MmsQueryHelper.openOutputStream(partUri);
            if (out == null) {
                throw new MmsException("cannot write part " + partUri);
            }
            try {
                out.write(part.data);
            } catch (IOException e) {
                throw new MmsException(e);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // written already
                }
            }
        }
    }

    /**
     * Reads the message at uri back into a PDU of its type; nowSeconds is the time the caller
     * reads it at.
     */
    public GenericPdu load(final Uri uri, final long nowSeconds) throws MmsException {
        // The cursor is closed in finally, also when there is no row or a read throws.
        final Cursor cursor = MmsQueryHelper.query(uri, MESSAGE_COLUMNS, null, null, null);
        if (cursor == null) {
            throw new MmsException("cannot read " + uri);
        }
        final PduHeaders headers = new PduHeaders();
        try {
            if (!cursor.moveToFirst()) {
                throw new MmsException("no message at " + uri);
            }
            // Columns are read by their position in MESSAGE_COLUMNS.
            headers.setOctet(PduHeaders.MESSAGE_TYPE, cursor.getInt(0));
            headers.setOctet(PduHeaders.MMS_VERSION, cursor.getInt(1));
            headers.setTextString(PduHeaders.TRANSACTION_ID, toBytes(cursor.getString(2)));
            headers.setTextString(PduHeaders.CONTENT_LOCATION, toBytes(cursor.getString(3)));
            headers.setTextString(PduHeaders.CONTENT_TYPE, toBytes(cursor.getString(4)));
            headers.setTextString(PduHeaders.MESSAGE_ID, toBytes(cursor.getString(5)));
            getLong(cursor, 6, headers, PduHeaders.DATE);
            getLong(cursor, 7, headers, PduHeaders.EXPIRY);
            getLong(cursor, 8, headers, PduHeaders.MESSAGE_SIZE);
            final String messageClass = cursor.getString(9);
            if (messageClass != null) {
                // The reverse of persist: a known name becomes octet 128 + index, e.g. "auto"
                // gives 131; any other name is kept as a text class.
                final int index = java.util.Arrays.asList(CLASS_NAMES).indexOf(messageClass);
                if (index >= 0) {
                    headers.setOctet(PduHeaders.MESSAGE_CLASS, 128 + index);
                } else {
                    headers.setTextString(PduHeaders.MESSAGE_CLASS, toBytes(messageClass));
                }
            }
            getOctet(cursor, 10, headers, PduHeaders.PRIORITY);
            getOctet(cursor, 11, headers, PduHeaders.READ_REPORT);
            getOctet(cursor, 12, headers, PduHeaders.DELIVERY_REPORT);
            getOctet(cursor, 13, headers, PduHeaders.STATUS);
            getOctet(cursor, 14, headers, PduHeaders.RESPONSE_STATUS);
            final String subject = cursor.getString(15);
            if (subject != null) {
                // A subject whose sub_cs is null is read as UTF-8.
                headers.setEncodedAddress(PduHeaders.SUBJECT, new EncodedAddress(
                        cursor.isNull(16) ? EncodedAddress.UTF_8 : cursor.getInt(16), toBytes(subject)));
            }
        } finally {
            cursor.close();
        }
        // Addresses are read after the message cursor is closed and before the PDU class is
        // chosen, so whichever class is built gets headers with From and recipients filled in.
        final long id = ContentUris.parseId(uri);
        loadAddresses(id, headers);
        final GenericPdu pdu;
        // Message types other than 128 to 132 end in MmsException.
        switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
            case 128:
                pdu = new SendRequest2(headers);
                break;
            case 129:
                pdu = new SendConfirm(headers);
                break;
            case 130:
                pdu = new NotificationInd(headers);
                break;
            case 131:
                pdu = new NotifyRespInd(headers);
                break;
            case 132:
                pdu = new RetrieveConf(headers);
                break;
            default:
                throw new MmsException("unknown message type at " + uri);
        }
        // Only send-req (128) and retrieve-conf (132) have a body, so only they read the part
        // table.
        if (pdu.hasBody()) {
            loadParts(id, pdu);
        }
        return pdu;
    }

    /**
     * A null cursor means no addresses rather than an error; rows with a null address are skipped,
     * From is set (a later From row replaces an earlier one), recipient fields are appended in
     * cursor order and any other type is ignored.
     */
    private static void loadAddresses(final long id, final PduHeaders headers) {
        final Cursor cursor = MmsQueryHelper.query(Uri.parse("content://mms/" + id + "/addr"), ADDRESS_COLUMNS,
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                final String address = cursor.getString(0);
                if (address == null) {
                    continue;
                }
                final EncodedAddress value = new EncodedAddress(cursor.getInt(2), toBytes(address));
                final int type = cursor.getInt(1);
                if (type == PduHeaders.FROM) {
                    headers.setEncodedAddress(type, value);
                } else if (PduHeaders.isRecipientField(type)) {
                    headers.appendEncodedAddress(type, value);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static void loadParts(final long id, final GenericPdu pdu) throws MmsException {
        final Cursor cursor = MmsQueryHelper.query(Uri.parse("content://mms/" + id + "/part"), PART_COLUMNS,
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                final PduPart part = new PduPart();
                part.contentType = cursor.getString(1);
                // A null chset becomes 0, matching persist, which leaves chset unset for charset
                // 0.
                part.charset = cursor.isNull(2) ? 0 : cursor.getInt(2);
                part.name = cursor.getString(3);
                part.contentId = cursor.getString(4);
                part.contentLocation = cursor.getString(5);
                final String text = cursor.getString(6);
                if (text != null) {
                    part.charset = EncodedAddress.UTF_8;
                    part.data = text.getBytes(StandardCharsets.UTF_8);
                } else {
                    part.data = readAll(Uri.parse("content://mms/part/" + cursor.getLong(0)));
                }
                pdu.parts.add(part);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks; a null stream gives an empty array, an
     * IOException becomes MmsException, and a failure on close is ignored.
     */
    private static byte[] readAll(final Uri uri) throws MmsException {
        final InputStream in = MmsQueryHelper.openInputStream(uri);
        if (in == null) {
            return new byte[0];
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new MmsException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // read already
            }
        }
    }

    /**
     * Moves the message at from into the box at boxUri and returns its Uri there.
     */
    public Uri move(final Uri from, final Uri boxUri) throws MmsException {
        final long id = ContentUris.parseId(from);
        final String box = boxUri.getLastPathSegment();
        final int msgBox = "inbox".equals(box) ? 1 : "sent".equals(box) ? 2 : "drafts".equals(box) ? 3
                : "outbox".equals(box) ? 4 : 0;
        if (msgBox == 0) {
            throw new MmsException("not a message box: " + boxUri);
        }
        final ContentValues values = new ContentValues(1);
        values.put("msg_box", Integer.valueOf(msgBox));
        MmsQueryHelper.update(Uri.parse("content://mms/" + id), values, null);
        return ContentUris.withAppendedId(boxUri, id);
    }

    /**
     * The stored message at uri with its sender.
     */
    public AddressRecord resolve(final Uri uri, final long nowSeconds) throws MmsException {
        // The sender exposed by the record is the From header that loadAddresses filled in.
        return new AddressRecord(load(uri, nowSeconds));
    }

    /**
     * Stores the message in the box at boxUri, marked read when read is true.
     */
    public Uri store(final AddressRecord record, final Uri boxUri, final boolean read) throws MmsException {
        // The read flag is set by a second update on the new Uri, so when persist throws nothing
        // is marked.
        final Uri uri = persist(record.pdu, boxUri);
        if (read) {
            final ContentValues values = new ContentValues(1);
            values.put("read", Integer.valueOf(1));
            MmsQueryHelper.update(uri, values, null);
        }
        return uri;
    }

    private static void putText(final ContentValues values, final String column, final byte[] text) {
        if (text != null) {
            values.put(column, toIsoString(text));
        }
    }

    /**
     * Negative values, which stand for an absent header, are left out; 0 is stored.
     */
    private static void putLong(final ContentValues values, final String column, final long value) {
        if (value >= 0) {
            values.put(column, Long.valueOf(value));
        }
    }

    /**
     * Octet 0 means absent and is left out; getOctet skips 0 and null the same way, so an absent
     * header stays absent after a round trip.
     */
    private static void putOctet(final ContentValues values, final String column, final int value) {
        if (value != 0) {
            values.put(column, Integer.valueOf(value));
        }
    }

    /**
     * A null column leaves the field unset, so it reads as absent rather than 0.
     */
    private static void getLong(final Cursor cursor, final int index, final PduHeaders headers, final int field) {
        if (!cursor.isNull(index)) {
            headers.setLongInteger(field, cursor.getLong(index));
        }
    }

    /**
     * Both a null column and a stored 0 leave the octet unset.
     */
    private static void getOctet(final Cursor cursor, final int index, final PduHeaders headers, final int field) {
        if (!cursor.isNull(index) && cursor.getInt(index) != 0) {
            headers.setOctet(field, cursor.getInt(index));
        }
    }
}
