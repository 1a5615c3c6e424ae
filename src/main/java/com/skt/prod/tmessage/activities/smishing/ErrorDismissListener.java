/*
 * Runs when the error popup closes. It fires and clears the manager's close callback if one is
 * set, then nulls errorDialog so a later error can build a new popup.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final SmishingPopupManager manager;

    ErrorDismissListener(SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void onDismiss(DialogInterface dialog) {
        if (manager.callback != null) {
            manager.callback.onClose();
            manager.callback = null;
        }

        manager.errorDialog = null;
    }
}
