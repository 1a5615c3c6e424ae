package com.skt.prod.oma.mms.pdu;

public class PduComposer {
}
