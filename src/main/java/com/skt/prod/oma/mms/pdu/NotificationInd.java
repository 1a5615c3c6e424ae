package com.skt.prod.oma.mms.pdu;

/**
 * An m-notification-ind: a message waits at the MMSC under Content-Location.
 */
public class NotificationInd extends GenericPdu {

    NotificationInd(final PduHeaders headers) {
        super(headers);
    }

    public byte[] getContentLocation() {
        return headers.getTextString(PduHeaders.CONTENT_LOCATION);
    }
}
