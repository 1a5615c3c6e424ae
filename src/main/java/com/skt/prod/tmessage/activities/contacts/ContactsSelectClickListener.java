/*
 * Forwards any click to the activity's selectTab, passing the clicked view's resource id.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;

final class ContactsSelectClickListener implements View.OnClickListener {
    final TContactsSelectActivity activity;

    ContactsSelectClickListener(TContactsSelectActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTab(view.getId());
    }
}
