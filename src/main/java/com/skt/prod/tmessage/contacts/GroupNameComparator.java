/*
 * Sorts ContactGroupModel objects by group name, passing a default-locale Collator to
 * AppUtils.compareNames; null groups sort after non-null ones, and two nulls compare equal.
 */
package com.skt.prod.tmessage.contacts;

import com.skt.prod.tmessage.attachment.AppUtils;

import java.text.Collator;
import java.util.Comparator;

public final class GroupNameComparator implements Comparator {

    private final Collator collator;
    final ContactsCache manager;

    public GroupNameComparator(ContactsCache contactsCache) {
        manager = contactsCache;
        collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        // Elements must be ContactGroupModel or null; any other type throws ClassCastException at
        // these casts.
        ContactGroupModel contactgroupmodel = (ContactGroupModel) obj;
        ContactGroupModel contactgroupmodel1 = (ContactGroupModel) obj1;

        int i;
        if (contactgroupmodel == null && contactgroupmodel1 == null)
            i = 0;
        else if (contactgroupmodel == null)
            i = 1;
        else if (contactgroupmodel1 == null)
            i = -1;
        else
            i = AppUtils.compareNames(collator, contactgroupmodel.groupName, contactgroupmodel1.groupName);
        return i;
    }
}
