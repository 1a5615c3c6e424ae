package com.skt.prod.oma.mms.pdu;

/**
 * An MMS PDU: its headers, and for the multipart messages (m-send-req, m-retrieve-conf) its
 * parts. Message types: 128 send-req, 129 send-conf, 130 notification-ind, 131 notifyresp-ind,
 * 132 retrieve-conf, 133 acknowledge-ind.
 */
public class GenericPdu {

    /** MMS 1.2, the version this app writes. */
    public static final int CURRENT_MMS_VERSION = 0x12;

    public final PduHeaders headers;
    final java.util.ArrayList<PduPart> parts = new java.util.ArrayList<PduPart>();

    public GenericPdu() {
        this.headers = new PduHeaders();
    }

    GenericPdu(final PduHeaders headers) {
        this.headers = headers;
    }

    public int getMessageType() {
        return headers.getOctet(PduHeaders.MESSAGE_TYPE);
    }

    public void setMessageType(final int type) {
        headers.setOctet(PduHeaders.MESSAGE_TYPE, type);
    }

    public int getMmsVersion() {
        return headers.getOctet(PduHeaders.MMS_VERSION);
    }

    public void setMmsVersion(final int version) {
        headers.setOctet(PduHeaders.MMS_VERSION, version);
    }

    public EncodedAddress getFrom() {
        return headers.getEncodedAddress(PduHeaders.FROM);
    }

    public void setFrom(final EncodedAddress from) {
        headers.setEncodedAddress(PduHeaders.FROM, from);
    }

    public byte[] getTransactionId() {
        return headers.getTextString(PduHeaders.TRANSACTION_ID);
    }

    public void setTransactionId(final byte[] id) {
        headers.setTextString(PduHeaders.TRANSACTION_ID, id);
    }

    /** Date in seconds since 1970, -1 when absent. */
    public long getDate() {
        return headers.getLongInteger(PduHeaders.DATE);
    }

    public void setDate(final long seconds) {
        headers.setLongInteger(PduHeaders.DATE, seconds);
    }

    /** The subject text, null when there is none. */
    public String getSubject() {
        final EncodedAddress subject = headers.getEncodedAddress(PduHeaders.SUBJECT);
        return subject != null ? subject.getString() : null;
    }

    public EncodedAddress[] getTo() {
        return headers.getEncodedAddresses(PduHeaders.TO);
    }

    public byte[] getContentType() {
        return headers.getTextString(PduHeaders.CONTENT_TYPE);
    }

    public void setContentType(final byte[] type) {
        headers.setTextString(PduHeaders.CONTENT_TYPE, type);
    }

    /** True for the message types that carry parts. */
    boolean hasBody() {
        final int type = getMessageType();
        return type == 128 || type == 132;
    }
}
