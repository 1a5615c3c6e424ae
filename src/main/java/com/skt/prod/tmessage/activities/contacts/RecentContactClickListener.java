/*
 * Click listener for a whole recent-contact row, with its behavior chosen by the adapter's
 * multiSelect flag.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.skt.prod.tmessage.contacts.ContactsCallLogDataModel;

final class RecentContactClickListener implements View.OnClickListener
{
    final RecentContactsAdapter adapter;
    final ContactsCallLogDataModel model;
    final ContactViewHolder holder;

    RecentContactClickListener(RecentContactsAdapter adapter, ContactsCallLogDataModel contactsRecentListItem, ContactViewHolder contactsRecentItemViewHolder)
    {
        this.adapter = adapter;
        this.model = contactsRecentListItem;
        this.holder = contactsRecentItemViewHolder;
    }

    @Override
    public final void onClick(View view)
    {
        // In multiSelect mode a tap finishes the activity with RESULT_OK and puts the address
        // in the "number" extra.
        if(adapter.multiSelect)
        {
            // The activity's own launch intent is reused as the result intent, so its existing
            // extras are returned too.
            Intent intent = adapter.activity.getIntent();
            intent.putExtra("number", model.getAddress());
            adapter.activity.setResult(Activity.RESULT_OK, intent);
            adapter.activity.finish();
            return;
        } else
        {
            // Otherwise the tap is forwarded to the row's checkbox; performClick toggles the box
            // and runs its RecentContactCheckListener, so row taps and box taps select the same
            // way.
            final CheckBox checkBox = holder.checkBox;
            checkBox.performClick();
            return;
        }
    }
}
