/*
 * Checkbox click listener for one recent-contact row; it asks the adapter to toggle selection of
 * that row's call-log model.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.CheckBox;

import com.skt.prod.tmessage.contacts.ContactsCallLogDataModel;

final class RecentContactCheckListener implements View.OnClickListener {
    final RecentContactsAdapter adapter;
    final ContactViewHolder holder;
    final ContactsCallLogDataModel model;

    RecentContactCheckListener(RecentContactsAdapter recentContactsAdapter,
            ContactViewHolder contactsRecentItemViewHolder, ContactsCallLogDataModel recent) {
        this.adapter = recentContactsAdapter;
        this.holder = contactsRecentItemViewHolder;
        this.model = recent;
    }

    @Override
    public final void onClick(View view) {
        // Passes the holder's checkbox rather than the clicked view, so row taps routed through
        // performClick act on the same box.
        final CheckBox checkBox = holder.checkBox;
        adapter.toggleSelection(checkBox, model);
    }
}
