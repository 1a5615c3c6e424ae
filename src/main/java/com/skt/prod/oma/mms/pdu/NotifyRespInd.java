package com.skt.prod.oma.mms.pdu;

/**
 * An m-notifyresp-ind: the answer to a notification, with Status (149: 129 retrieved, 131
 * deferred).
 */
public class NotifyRespInd extends GenericPdu {

    public NotifyRespInd(final byte[] transactionId, final int status) {
        setMessageType(131);
        setMmsVersion(CURRENT_MMS_VERSION);
        setTransactionId(transactionId);
        headers.setOctet(PduHeaders.STATUS, status);
    }

    NotifyRespInd(final PduHeaders headers) {
        super(headers);
    }
}
