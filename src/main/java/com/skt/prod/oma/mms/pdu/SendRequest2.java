package com.skt.prod.oma.mms.pdu;

/**
 * An m-send-req with its parts, as loaded from the message store for sending.
 */
public class SendRequest2 extends SendRequest {

    public SendRequest2() {
        super();
    }

    SendRequest2(final PduHeaders headers) {
        super(headers);
    }
}
