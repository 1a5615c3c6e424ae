/*
 * Handles the no answer to the settings question. It stores that blocking is off and that the user
 * has chosen, closes the flow, and opens the text without checking it.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;
import android.view.View;

import com.skt.prod.tmessage.business.AppPreferences;

final class SettingDeclineListener implements View.OnClickListener {
    final SmishingPopupManager manager;
    final Context context;
    final String text;

    SettingDeclineListener(SmishingPopupManager manager, Context context, String text) {
        this.manager = manager;
        this.context = context;
        this.text = text;
    }

    public final void onClick(final View v) {
        final AppPreferences preference = AppPreferences.getInstance();
        preference.setBlockSmishing(false);
        preference.markSmishingSettingSelected();

        // The callback is fired and cleared before reportAndDismiss, so the check dialog's dismiss
        // listener finds it null and onClose runs only once.
        if (manager.callback != null) {
            manager.callback.onClose();
            manager.callback = null;
        }

        manager.reportAndDismiss(context, text);
    }
}
