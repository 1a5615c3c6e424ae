/*
 * Opens the new-message screen from the detail activity, with the picked number as its recipient,
 * whenever an address is selected.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.AddressSelectListener;

final class RecipientSelectListener implements AddressSelectListener {
    final TMessageDetailActivity activity;

    RecipientSelectListener(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAddressSelected(String number) {
        NewMessageActivity.startWithRecipient(this.activity, number);
    }
}
