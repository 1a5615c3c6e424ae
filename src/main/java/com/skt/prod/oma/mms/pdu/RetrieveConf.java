package com.skt.prod.oma.mms.pdu;

/**
 * An m-retrieve-conf: a downloaded message with its parts.
 */
public class RetrieveConf extends GenericPdu {

    RetrieveConf(final PduHeaders headers) {
        super(headers);
    }
}
