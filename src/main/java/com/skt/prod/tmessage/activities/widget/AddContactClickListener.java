/*
 * Handles a tap on a group-profile row's add-contact button by starting the add-contact flow for
 * that row's number and then dismissing the owning profile dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.MessageActions;

final class AddContactClickListener implements View.OnClickListener {
    final ProfileGroupAdapter adapter;
    final GroupContactEntry profile;

    AddContactClickListener(ProfileGroupAdapter _adapter, GroupContactEntry _profile) {
        this.adapter = _adapter;
        this.profile = _profile;
    }

    @Override
    public final void onClick(View v) {
        // An unsaved or absent contact leaves the name empty, so only the number is passed on.
        String displayName = "";
        if (profile.contact != null && profile.contact.isSavedContact()) {
            displayName = profile.contact.getDisplayName();
        }
        MessageActions.addContact(adapter.dialog.activity, displayName, profile.phoneNumber);
        adapter.dialog.dismiss();
    }
}
