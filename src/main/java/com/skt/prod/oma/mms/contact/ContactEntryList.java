package com.skt.prod.oma.mms.contact;

import java.util.ArrayList;

/**
 * The contacts of one conversation, in recipient order.
 */
public final class ContactEntryList extends ArrayList<ContactEntry> {
}
