/*
 * Handles the yes answer to the settings question. It stores that smishing blocking is on and that
 * the user has chosen, then goes straight on to show a verdict for the same text.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;
import android.view.View;

import com.skt.prod.tmessage.business.AppPreferences;

final class ConfirmSettingListener implements View.OnClickListener {
    final SmishingPopupManager manager;
    final Context context;
    final String text;
    final boolean editableText;

    ConfirmSettingListener(final SmishingPopupManager manager, final Context context, final String text, final boolean editableText) {
        this.manager = manager;
        this.context = context;
        this.text = text;
        this.editableText = editableText;
    }

    public final void onClick(final View v) {
        final AppPreferences preference = AppPreferences.getInstance();
        preference.setBlockSmishing(true);
        preference.markSmishingSettingSelected();

        // The captured text and editableText pass through unchanged, so showResult picks the
        // editable, cached or network path as if the setting had already been on.
        manager.showResult(context, text, editableText);
    }
}
