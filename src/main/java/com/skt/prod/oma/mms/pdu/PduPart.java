package com.skt.prod.oma.mms.pdu;

/**
 * One part of a multipart MMS: its content type, the headers that name it, and its data.
 */
final class PduPart {
    String contentType;
    /** MIBenum of the text charset, 0 when not given. */
    int charset;
    String name;
    String contentId;
    String contentLocation;
    byte[] data;
}
