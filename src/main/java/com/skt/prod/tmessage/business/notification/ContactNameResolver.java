/*
 * Turns a raw phone number into a contact display name by normalizing it and then looking it up in
 * the shared contacts cache.
 */
package com.skt.prod.tmessage.business.notification;

import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.contacts.ContactsCache;

final class ContactNameResolver {
    ContactNameResolver() {
    }

    static String resolveContactName(String str) {
        return ContactsCache.getInstance().resolveMessageContact(AppUtils.normalizePhoneNumber(str)).getDisplayName();
    }
}
