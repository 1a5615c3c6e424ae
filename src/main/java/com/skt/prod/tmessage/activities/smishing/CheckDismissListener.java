/*
 * Runs when the settings question popup closes. It fires the manager's close callback at most
 * once, then clears the callback.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.DialogInterface;

final class CheckDismissListener implements DialogInterface.OnDismissListener {
    final SmishingPopupManager manager;

    CheckDismissListener(final SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void onDismiss(final DialogInterface dialog) {
        if (manager.callback != null) {
            manager.callback.onClose();
            manager.callback = null;
        }

        // Clearing the field lets showSmishingPopup build a fresh check dialog on a later call.
        manager.checkDialog = null;
    }
}
