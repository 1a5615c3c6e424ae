package com.skt.prod.oma.mms.pdu;

import java.nio.charset.StandardCharsets;

/**
 * An m-send-req as a new message starts: MMS 1.2, multipart/related content and a fresh
 * transaction id.
 */
public class SendRequest extends GenericPdu {

    public SendRequest() {
        setMessageType(128);
        setMmsVersion(CURRENT_MMS_VERSION);
        setContentType("application/vnd.wap.multipart.related".getBytes(StandardCharsets.ISO_8859_1));
        setTransactionId(("T" + Long.toHexString(System.currentTimeMillis())).getBytes(StandardCharsets.ISO_8859_1));
    }

    SendRequest(final PduHeaders headers) {
        super(headers);
    }
}
