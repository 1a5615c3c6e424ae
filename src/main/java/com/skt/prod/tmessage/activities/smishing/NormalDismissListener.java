/*
 * Runs when the normal-verdict popup closes. It fires and clears the manager's close callback if
 * set, then nulls normalDialog so showNormalDialog can build a new one.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.DialogInterface;

final class NormalDismissListener implements DialogInterface.OnDismissListener {
    final SmishingPopupManager manager;

    NormalDismissListener(SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void onDismiss(DialogInterface dialog) {
        if (manager.callback != null) {
            manager.callback.onClose();
            manager.callback = null;
        }

        manager.normalDialog = null;
    }
}
