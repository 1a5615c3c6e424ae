/*
 * Handles a tap on a profile row's call button by dialling the row's number and then closing the
 * profile dialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;

final class CallClickListener implements View.OnClickListener {
    final ProfileGroupAdapter adapter;
    final GroupContactEntry profile;

    CallClickListener(ProfileGroupAdapter _adapter, GroupContactEntry _profile) {
        this.adapter = _adapter;
        this.profile = _profile;
    }

    @Override
    public final void onClick(View v) {
        // Dialling and dismissing happen only when the helper returns false; on true the dialog
        // stays open and the tap does nothing more.
        if (!PermissionHelper.requestPermissions(adapter.dialog.activity, new String[]{"android.permission.CALL_PHONE"}, 300)) {
            MessageActions.dialNumber(adapter.dialog.activity, profile.phoneNumber);
            adapter.dialog.dismiss();
        }
    }
}
