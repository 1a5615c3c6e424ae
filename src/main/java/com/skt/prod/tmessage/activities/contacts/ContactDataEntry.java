package com.skt.prod.tmessage.activities.contacts;

/**
 * One row of the contact detail popup: type 0 is a phone number, 1 an e-mail address; label is the
 * number's or address's type text.
 */
final class ContactDataEntry {
	final int type;
	final String address;
	final String label;

	ContactDataEntry(int type, String address, String label) {
		this.type = type;
		this.address = address;
		this.label = label;
	}
}
