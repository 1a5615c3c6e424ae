/*
 * Confirm handler for the display-time dialog. It stores the dialog's selected index as the quick
 * reply display-time preference, then dismisses the dialog, whose dismiss listener refreshes the
 * rows.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief On items select listener.
 */
final class QuickTimeSelectListener implements DialogConfirmListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    QuickTimeSelectListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final Dialog dialog) {
        // The cast holds because QuickTimeSettingItem attaches this listener only to a
        // ConfirmDialog. The index is a position in headup_time_array.
        final int idx = ((ConfirmDialog) dialog).selectedIndex;

        AppPreferences.getInstance().set("preference_key_is_use_msg_quick_reply_show_time", idx);

        dialog.dismiss();
    }

}
