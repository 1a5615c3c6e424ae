/*
 * Clears the manager's progress reference when the spinner closes. As a result, the delayed show
 * runnable finds nothing to show, and showProgressDialog may start a new lookup.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final SmishingPopupManager manager;

    ProgressDismissListener(SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void onDismiss(DialogInterface dialog) {
        manager.progressDialog = null;
    }
}
