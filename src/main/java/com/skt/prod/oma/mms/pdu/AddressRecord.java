package com.skt.prod.oma.mms.pdu;

/**
 * A stored message as read back from the message store, seen by its sender address.
 */
public class AddressRecord {

    final GenericPdu pdu;

    AddressRecord(final GenericPdu pdu) {
        this.pdu = pdu;
    }

    public EncodedAddress getAddress() {
        return pdu.getFrom();
    }

    public void setAddress(final EncodedAddress address) {
        pdu.setFrom(address);
    }
}
