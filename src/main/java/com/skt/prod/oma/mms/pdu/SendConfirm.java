package com.skt.prod.oma.mms.pdu;

/**
 * An m-send-conf: the MMSC's answer to a send, with Response-Status (146, 128 ok), Message-ID
 * (139) and the request's Transaction-ID (152).
 */
public class SendConfirm extends GenericPdu {

    SendConfirm(final PduHeaders headers) {
        super(headers);
    }
}
