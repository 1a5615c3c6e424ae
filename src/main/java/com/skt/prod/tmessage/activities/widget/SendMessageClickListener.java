/*
 * Handles a row's send-message button by passing the row's phone number to the dialog's address
 * listener, if one is set, and then always dismissing the dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

final class SendMessageClickListener implements View.OnClickListener {
    final ProfileGroupAdapter adapter;
    final GroupContactEntry profile;

    SendMessageClickListener(ProfileGroupAdapter _adapter, GroupContactEntry _profile) {
        this.adapter = _adapter;
        this.profile = _profile;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.dialog.listener != null) {
            adapter.dialog.listener.onAddressSelected(profile.phoneNumber);
        }
        adapter.dialog.dismiss();
    }
}
