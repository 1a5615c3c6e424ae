/*
 * Confirm handler for the repeat-count dialog. It writes the selected index to the repeat-count
 * preference and dismisses the dialog, leaving the refresh to the dialog's dismiss listener.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief On items select listener.
 */
final class RepeatSelectListener implements DialogConfirmListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    RepeatSelectListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final Dialog dialog) {
        // This assumes the dialog is the ConfirmDialog built by RepeatSettingItem. selectedIndex
        // is a position in noti_repeat_array.
        final int idx = ((ConfirmDialog) dialog).selectedIndex;

        AppPreferences.getInstance().set("preference_key_noti_repeat_count_index", idx);

        dialog.dismiss();
    }

}
