package com.skt.prod.oma.mms.helper;

/**
 * Summary of an MMS read from its parts: the joined text, the number of attachments and whether
 * its SMIL marks it as an authenticated ("safe") message.
 */
public class MessageHelper {

    public final int attachmentCount;
    public final String text;
    public final boolean auth;

    /**
     * The message's time, in milliseconds, which the sync takes from both: the date of the MMS in the phone's store
     * that getMmsInfo read the parts of; 0 for a summary of parts only.
     */
    public long timestamp;
    public long expiryTimestamp;

    public MessageHelper(final int attachmentCount, final String text, final boolean auth) {
        this.attachmentCount = attachmentCount;
        this.text = text;
        this.auth = auth;
    }

    /**
     * True when the message has neither text nor attachments.
     */
    public boolean isEmpty() {
        return attachmentCount == 0 && (text == null || text.length() == 0);
    }
}
