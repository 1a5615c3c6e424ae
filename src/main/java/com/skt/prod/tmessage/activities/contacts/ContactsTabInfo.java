/*
 * Holds one contact-select tab's activity, type code and title; the title is resolved from a
 * string resource id at construction.
 */
package com.skt.prod.tmessage.activities.contacts;

import com.skt.prod.tmessage.application.TApplication;

final class ContactsTabInfo {
    final TContactsSelectActivity activity;
    final int type;
    final String title;

    public ContactsTabInfo(TContactsSelectActivity activity1, int i, int j) {
        activity = activity1;
        type = i;
        title = TApplication.getInstance().getString(j);
    }
}
