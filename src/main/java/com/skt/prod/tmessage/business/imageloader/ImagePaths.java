/*
 * Small helpers that build a cache directory path and check whether a phone number belongs to a
 * contact.
 */
package com.skt.prod.tmessage.business.imageloader;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.storage.StoragePaths2;
import com.skt.prod.tmessage.contacts.ContactsCache;

final class ImagePaths
{
    static String getCacheDir(String s)
    {
        // A blank subfolder maps to ROOT itself, while "thumb" gives ROOT + "thumb/".
        return TextValidator.isBlank(s) ? StoragePaths2.ROOT : StoragePaths2.ROOT + s + "/";
    }

    static boolean hasContact(String s)
    {
        // The number is formatted before the lookup, and only an id above 0 counts as a contact.
        s = PhoneNumberFormatter.formatPhoneNumber(s);
        return ContactsCache.getInstance().getContactId(s) > 0L;
    }
}
